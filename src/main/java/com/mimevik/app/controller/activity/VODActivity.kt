package com.mimevik.app.controller.activity

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.embeddedwebview.BaseEmbeddedWebviewActivity
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.storage.constant.UserStorage
import org.json.JSONObject
import java.util.Locale
import kotlin.reflect.KFunction

/**
 * Embedded web view showing the Wexer VOD studio.
 */
class VODActivity : BaseEmbeddedWebviewActivity() {

    /**
     * Lookups that find no view return before getOrPut stores anything, so only found views are
     * cached and a missing id is looked up again next time.
     */
    private val viewCache3 = mutableMapOf<Int, View>()
    fun findCachedView(id: Int): View? {
        return viewCache3.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }

    var searchQuery: String? = null

    override fun getAnalyticsScreen(): Analytics.Screen = Analytics.Screen.VOD_STUDIO

    override fun getLogTag(): String = "VodStudioActivity"

    private companion object {
        private const val REFERENCE_TOKEN = "wexer"
    }

    /**
     * -43 and -44 are raised by this class through showRetryState. Any code not listed gets the
     * generic text.
     */
    override fun getErrorText(errorCode: Int?): String = when (errorCode) {
        -2, -6 -> getString(R.string.app_network_error_no_connection) // no internet connection is available
        -7, -8, -12 -> getString(R.string.wexer_error_internet) // general internet error
        -9, -3, -4, -5, -10, -11, -15, -13, -14, -16 -> getString(R.string.wexer_error_internal) // internal error
        -42 -> getString(R.string.auth_errors_membership_not_valid) // membership not valid
        -43 -> getString(R.string.wexer_error_auth) // Wexer authentication failed
        -44 -> getString(R.string.wexer_error_no_url) // no Wexer URL configured
        -44 -> getString(R.string.app_error_access_token_unavailable)
        else -> getString(R.string.wexer_error_other) // some other error occurred (we don't know what it is)
    }

    override fun configureWebView(webView: WebView?) {
        // No custom configuration needed for VOD
    }

    override fun getTokenRequest(): KFunction<JsonGsonRequest<IdpApiResponse<List<Any>>>> =
        WebServiceManager.getApi().getIdpApi()::fetchVodToken

    override fun getReferenceToken(): String = REFERENCE_TOKEN

    override fun getToolbarTitle(): String = getString(R.string.virtual_classes)

    override fun handleNewWindow(resultMsg: Message?): Boolean = false

    override fun handleFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean = false

    override fun resolveTitle(token: String?): String? {
        // Without a base URL the retry state shows with -44 and null is returned, so no page is
        // loaded.
        val baseUrl = getVodBaseUrl() ?: run {
            showRetryState(-44, true)
            return null
        }

        val separator = if (baseUrl.contains("?")) '&' else '?'
        val url = baseUrl + "${separator}token=" + token

        // Append content-mode based on VOD level.
        val user = UserStorage.getUser(this)
        // Every suffix starts with '&' because the token parameter always comes before it.
        val modeSuffix = when (user?.membership?.getVodLevel()) {
            MembershipModel.VodLevel.VOD_LEVEL_ALL -> "&content-mode=all"
            MembershipModel.VodLevel.VOD_LEVEL_TENANT -> "&content-mode=tenant"
            else -> "" // other levels: no suffix
        }

        // Append the search query if one was passed in the intent.
        val queryPart = searchQuery.let {
            // The query is added after '&' with no encoding, so it must already be in parameter
            // form.
            if (it.isNullOrEmpty())
                ""
            else
                "&${it}"
        }

        return url + modeSuffix + queryPart
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read the search query before super.onCreate().
        intent.extras?.getString("query")?.let { searchQuery = it }

        // searchQuery is set before this call, so any URL built during base setup already includes
        // it.
        super.onCreate(savedInstanceState)
        // Apply the current orientation at launch.
        onConfigurationChanged(resources.configuration)
    }

    /**
     * Returns null when there is no user, no membership, or no usable entry for the device
     * language or "en". For example, with {"en": A, "th": B}, "th" gives B and "fr" gives A.
     */
    fun getVodBaseUrl(): String? {
        val user = UserStorage.getUser(this) ?: return null
        val membership = user.membership ?: return null
        val countryCode = membership.countryCode
        val brandCode = membership.brandCode
        // JSON object of base URLs keyed by language
        val urls = SettingManager.getSettingValue(
            this, SettingManager.SETTINGS.WEXER_URLS, brandCode, countryCode, null
        )
        // If the first locale can't be read, English is used.
        val locale: Locale = try {
            resources.configuration.locales[0]
        } catch (e: Exception) {
            Locale.ENGLISH
        }
        val language = locale.language
        // Prefer the device language, then fall back to English.
        return try {
            JSONObject(urls).getString(language)
        } catch (e: Exception) {
            // A parse failure or a missing key for the device language ends up here. Any failure
            // here gives null.
            try {
                JSONObject(urls).getString("en")
            } catch (e1: Exception) {
                null
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Landscape hides the toolbar and portrait shows it. Any other orientation leaves the
        // toolbar as it is.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                setToolbarVisible(false)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                setToolbarVisible(true)
            }

            Configuration.ORIENTATION_UNDEFINED -> {
                // do nothing on undefined
            }
        }
    }

    override fun onHttpErrorReceived(request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        // Compare only the host of the base URL.
        val baseUrl = getVodBaseUrl()
        val expectedHost = baseUrl?.let { Uri.parse(it).host }
        val isVodStudioUrl = request?.url?.host == expectedHost
        // HTTP errors from any other host are ignored.
        if (!isVodStudioUrl) return

        // A 403 from the VOD host is reported as an authentication error.
        if (errorResponse?.statusCode == 403) {
            // Only 403 changes the screen. Other status codes from this host are not handled.
            showRetryState(-43, true)
        }
    }
}
