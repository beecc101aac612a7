/*
 * Hosts an embedded web page in a WebView and fills in the hooks its base activity overrides.
 * These include the token request, the page address built from the GOXPRO_URL setting and that
 * token, the toolbar title, and the error texts. File picking and camera access from the page go
 * through two activity-result launchers. Each pending WebView callback or PermissionRequest is
 * kept in a field, and the launcher's result answers and clears it. Windows the page opens get a
 * fresh WebView that uses a CustomTabsWebViewClient.
 */
package com.mimevik.app.controller.activity

import android.content.Intent
import android.net.Uri
import android.os.Message
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.embeddedwebview.BaseEmbeddedWebviewActivity
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.celebrityfitness.R
import kotlin.reflect.KFunction

class PersonalTrainerActivity : BaseEmbeddedWebviewActivity() {
    private val tag: String = "PersonalTrainerActivity"

    /**
     * Both launchers are registered as property initializers because registerForActivityResult
     * must be called before the activity is started. parseResult gives null when the picker is
     * cancelled, which tells the page that no file was chosen.
     */
    private val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            try {
                fileChooserCallback?.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        result.resultCode,
                        result.data
                    )
                )
                // The callback is cleared on both paths so that handleFileChooser never answers a
                // callback that has already been answered.
                fileChooserCallback = null
            } catch (e: Exception) {
                LogManager.error(tag, "ActivityResultContract: $e")
                fileChooserCallback = null
            }
        }

    /**
     * The stored request is answered and cleared whatever the user decides. On grant, every
     * resource the page asked for is granted, not only video capture.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                permissionRequest?.grant(permissionRequest?.resources)
                permissionRequest = null
            } else {
                permissionRequest?.deny()
                permissionRequest = null
            }

        }

    override fun getLogTag(): String {
        return tag
    }

    override fun onHttpErrorReceived(request: WebResourceRequest?, errorResponse: WebResourceResponse?) {

    }
    

    override fun configureWebView(w: WebView?) {

        w?.settings?.apply {
            javaScriptCanOpenWindowsAutomatically = true
            // With multiple windows supported, a page that opens a window asks the chrome client
            // for one through onCreateWindow instead of loading into this view.
            setSupportMultipleWindows(true)
            // The suffix is appended only when the current user agent is non-null; otherwise the
            // default stays.
            userAgentString?.let { userAgent ->
                val newValue = "$userAgent ewwebview/2.1.4"
                LogManager.debug(tag, newValue)
                userAgentString = newValue
            }
            setAllowFileAccess(true)
            setAllowContentAccess(true)
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false

        }
    }


    override fun getTokenRequest(): KFunction<JsonGsonRequest<IdpApiResponse<List<Any>>>> {
        // Returns a reference to fetchGoxproToken without calling it.
        return WebServiceManager.getApi().getIdpApi()::fetchGoxproToken
    }

    override fun getAnalyticsScreen(): Analytics.Screen {
        return Analytics.Screen.PERSONAL_TRAINER
    }

    override fun getReferenceToken(): String {
        return "goxpro"
    }

    override fun getToolbarTitle(): String {
        // Country and brand start from stored values and are replaced only by non-null membership
        // codes. For example, a membership with brandCode "X" and no countryCode gives brand "X"
        // with the stored country.
        var country = UserStorage.getCountryCode(this)
        var brand = resources.getString(R.string.brand)
        val user: UserModel? = UserStorage.getUser(this)
        user?.membership?.let { membership ->
            membership.countryCode?.let { newCountry ->
                country = newCountry
            }
            membership.brandCode?.let {
                brand = it
            }
        }
        // A null or blank PT_NAME setting falls back to the ptname string.
        return SettingManager.getSettingValue(
                this,
                SETTINGS.PT_NAME,
                brand,
                country,
                null,
            )?.takeIf { it.isNotBlank() } ?: getString(R.string.ptname)
    }




    /**
     * Launches the page's file chooser, cancelling any callback still pending
     *
     * @param webView callback that receives the chosen files
     */
    override fun handleFileChooser(
        webView: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
    ): Boolean {
        // Answering a still-pending callback with null ends that earlier request before the new
        // one is stored.
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = webView
        fileChooserParams?.createIntent()?.also {
            fileChooserLauncher.launch(it)
        }
        return true
    }


    override fun handleNewWindow(resultMessage: Message?): Boolean {
        // Gives the new window its own WebView so its links go through the app's client
        try {
            val transport = resultMessage?.obj
            // Anything other than a WebViewTransport, or an exception, returns false, so no new
            // window is created.
            if (transport is WebView.WebViewTransport) {
                transport.webView = WebView(this@PersonalTrainerActivity).apply {
                    webViewClient = CustomTabsWebViewClient(this@PersonalTrainerActivity)
                }
                // sendToTarget hands the filled transport back so the WebView can attach the new
                // window.
                resultMessage?.sendToTarget()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun getErrorText(code: Int?): String {
        // Codes fall into three message groups; for example, ERROR_TIMEOUT gives
        // goxpro_error_internet. The two negative codes have their own strings, and null or any
        // other code gives goxpro_error_other.
        return when (code) {
            WebViewClient.ERROR_HOST_LOOKUP,
            WebViewClient.ERROR_CONNECT -> getString(R.string.app_network_error_no_connection)

            WebViewClient.ERROR_IO,
            WebViewClient.ERROR_TIMEOUT,
            WebViewClient.ERROR_BAD_URL -> getString(R.string.goxpro_error_internet)

            WebViewClient.ERROR_REDIRECT_LOOP,
            WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME,
            WebViewClient.ERROR_AUTHENTICATION,
            WebViewClient.ERROR_PROXY_AUTHENTICATION,
            WebViewClient.ERROR_UNSUPPORTED_SCHEME,
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE,
            WebViewClient.ERROR_TOO_MANY_REQUESTS,
            WebViewClient.ERROR_FILE,
            WebViewClient.ERROR_FILE_NOT_FOUND,
            WebViewClient.ERROR_UNSAFE_RESOURCE -> getString(R.string.goxpro_error_internal)

            -42 -> getString(R.string.goxpro_error_auth)
            -44 -> getString(R.string.app_error_access_token_unavailable)
            else -> getString(R.string.goxpro_error_other)
        }
    }

    override fun resolveTitle(token: String?): String? {
        // takeIf turns a blank setting into null, so the log and showRetryState(-43) both run only when
        // no host is set. Example: host H and token "abc" give "H?ewmtok=abc".
        val hostUrl = SettingManager.getSettingValue(this, SETTINGS.GOXPRO_URL, null, null, null)?.takeIf { it.isNotBlank() }
        if (hostUrl == null || hostUrl.isBlank()) {
            LogManager.error(tag, "No GoXpro host")
        }
        if (hostUrl != null) {
            // A null token is written into the address as the text null.
            return "$hostUrl?ewmtok=$token"
        }
        // Reached only when no host is set, and the null result means no address is returned.
        showRetryState(-43, true)
        return null
    }

    override fun handlePermissionRequest(request: PermissionRequest?): Boolean {
        request?.resources?.let {
            // Only requests that include video capture are handled here; all others return false.
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE in it) {
                // A request still waiting on the camera prompt is denied before it is replaced, so
                // every request gets an answer.
                permissionRequest?.deny()
                permissionRequest = request
                cameraPermissionLauncher.launch(
                    android.Manifest.permission.CAMERA)
                return true
            }
        }
        return false
    }

    /**
     * Set by handleFileChooser and cleared when fileChooserLauncher delivers its result.
     */
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Set by handlePermissionRequest and cleared when cameraPermissionLauncher delivers its
     * result.
     */
    var permissionRequest: PermissionRequest? = null

}
