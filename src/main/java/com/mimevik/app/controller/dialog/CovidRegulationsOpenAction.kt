/*
 * Click handler that reads a remote setting, resolved by brand and the user's country code, and
 * picks a link for the device language. It opens the link in a Custom Tab with the app toolbar
 * colour. If the Custom Tab fails, it falls back to a plain ACTION_VIEW intent.
 */
package com.mimevik.app.controller.dialog

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.util.UiUtils
import org.json.JSONObject
import storage.StorageProvider
import java.util.Locale

class CovidRegulationsOpenAction(val dialog:CovidRegulationsDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            val remoteString = SettingManager.getSettingValue(
                context, SettingManager.SETTINGS.COVID_REGULATIONS_URLS,
                context.resources.getString(R.string.brand), StorageProvider.userStorage.getCountryCode(context), null)
            var link:String? = remoteString
            // The setting is a JSON object of links keyed by language, with English as the fallback
            try {
                // If the configuration has no readable first locale, English is used as the
                // language.
                val locale: Locale = try {
                    context.resources.configuration.locales[0]
                } catch (e: Exception) {
                    Locale.ENGLISH
                }
                // For example, with a French locale and a value of {"en": …}, the "fr" lookup
                // throws a JSONException, so the "en" lookup below runs. A null or non-JSON value
                // fails both lookups and leaves link null.
                link = JSONObject(remoteString).getString(locale.language)
            }catch (e:Exception){
                try {
                    link = JSONObject(remoteString).getString("en")
                }catch (e1:Exception){
                    link = null
                }
            }
            // With no usable link, nothing opens and the dialog stays shown.
            if(link!=null){
                try {
                    val builder = CustomTabsIntent.Builder()
                    val color = ContextCompat.getColor(context, R.color.toolbarColor)
                    builder.setDefaultColorSchemeParams(
                        CustomTabColorSchemeParams.Builder().setToolbarColor(color).build())
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(context, Uri.parse(link))
                }catch (e:Exception){
                    e.printStackTrace()
                    UiUtils.startActivitySafely(context, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                }
            }
        }
    }
}
