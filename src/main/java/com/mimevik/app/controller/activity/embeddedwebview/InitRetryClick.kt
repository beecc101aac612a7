package com.mimevik.app.controller.activity.embeddedwebview

import android.view.View
import android.webkit.WebView
import com.mimevik.app.celebrityfitness.R

/**
 * Retry button handler for the embedded web view screen.
 */
class InitRetryClick(val activity: BaseEmbeddedWebviewActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        // Hides the retry state before retrying, so a second failure can show it again.
        activity.showRetryState(null, showRetry = false)
        // Reload the page if it was loaded before, otherwise refetch the settings and then the token
        if (activity.webviewLoaded) {
            val webView = activity.findViewById<WebView>(R.id.webView)
            if (webView != null) {
                webView.reload()
            }
        } else {
            val appDataViewModel = activity.appDataViewModel
            // With no app data model, the click only hides the retry state.
            if (appDataViewModel != null) {
                appDataViewModel.fetchSettings(activity, { activity.fetchReferenceToken() }, 1)
            }
        }
    }
}
