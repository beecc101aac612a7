/*
 * Intercepts link navigation in a WebView and opens each URL in a Custom Tab tinted with the app's
 * toolbar colour, so the page does not load inside the WebView. If building or launching the tab
 * throws, it falls back to a plain ACTION_VIEW intent through UiUtils, and the result of that call
 * becomes the override decision.
 */
package com.mimevik.app.controller.activity

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.UiUtils

class CustomTabsWebViewClient(private val activity: PersonalTrainerActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        try {
            val builder = CustomTabsIntent.Builder()

            val primaryColor = ContextCompat.getColor(activity, R.color.toolbarColor)
            CustomTabColorSchemeParams.Builder()
                .apply {
                    setToolbarColor(primaryColor)
                }.build().let {
                    builder.setDefaultColorSchemeParams(it)
                }

            builder.build().launchUrl(activity, Uri.parse(url))
            // Returning true tells the WebView not to load the URL itself, because the Custom Tab
            // now shows it.
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()

            // Fall back to any app that can view the URL
            return UiUtils.startActivitySafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
