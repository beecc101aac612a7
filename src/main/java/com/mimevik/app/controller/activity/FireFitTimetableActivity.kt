/*
 * Shows the FireFit timetable web page inside the shared embedded web view screen, loading the URL
 * stored in the FIREFIT_VIEW setting. getSettingsUrl and getCtaUrl parse that setting's JSON again
 * on every call, so the initial URL, the title, the 403 check and the bottom button all follow the
 * current setting value. When no URL can be read, the base class is told to show its retry state
 * with FIREFIT_DOMAIN_ERROR, and getErrorText turns that code and WebView error codes into
 * messages. onCreate restyles the toolbar and bottom button after the base class sets up the
 * screen, and orientation changes hide the toolbar in landscape.
 */
package com.mimevik.app.controller.activity

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.embeddedwebview.BaseEmbeddedWebviewActivity
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.EmbeddedWebviewBottomButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.UiUtils

import org.json.JSONObject

import java.net.HttpURLConnection

// Custom error codes passed to showRetryState besides the WebViewClient ones
private const val FIREFIT_DOMAIN_ERROR = -44
/**
 * Used for 403 responses from the FireFit host; getErrorText has no case for it, so it shows the
 * firefit_error_other text.
 */
private const val FIREFIT_FORBIDDEN_ERROR = -43

/**
 * Several base-class hooks are answered with no-ops here: no web view setup, no new windows, no
 * file chooser and no token request.
 */
class FireFitTimetableActivity : BaseEmbeddedWebviewActivity() {

    override fun getAnalyticsScreen(): Analytics.Screen {
        return screen
    }

    /**
     * Reads ff_firefit_view.url from the setting JSON; any exception, whether from a missing
     * setting, bad JSON or a missing key, yields null, which callers treat as having no FireFit
     * page.
     */
    fun getSettingsUrl(): String? {
        return try {
            val res =
                JSONObject(SettingManager.getSettingValue(this, SettingManager.SETTINGS.FIREFIT_VIEW, null, null, null))
            res.getJSONObject("ff_firefit_view").getString("url")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same setting, path ff_firefit_view.cta.android.url; null on any failure, and the button
     * click then does nothing.
     */
    private fun getCtaUrl(): String? {
        return try {
            val res =
                JSONObject(SettingManager.getSettingValue(this, SettingManager.SETTINGS.FIREFIT_VIEW, null, null, null))
            res.getJSONObject("ff_firefit_view").getJSONObject("cta").getJSONObject("android")
                .getString("url")
        } catch (e: Exception) {
            null
        }
    }

    private val screen = Analytics.Screen.FIREFIT_TIMETABLE
    private val tag = "FireFitActivity"

    /**
     * Returns the settings URL rather than the passed title; when it is null the retry state is
     * shown and null returned, exactly as in getInitialUrl.
     */
    override fun resolveTitle(title: String?): String? = getSettingsUrl() ?: run {
        showRetryState(FIREFIT_DOMAIN_ERROR, true)
        null
    }

    override fun getInitialUrl(): String? = getSettingsUrl() ?: run {
        showRetryState(FIREFIT_DOMAIN_ERROR, true)
        null
    }

    override fun configureWebView(webView: WebView?) {
    }

    override fun handleNewWindow(resultMsg: Message?): Boolean {
        return false
    }

    override fun getReferenceToken(): String = "firefit"

    override fun getTokenRequest(): kotlin.reflect.KFunction<JsonGsonRequest<IdpApiResponse<List<Any>>>>? = null

    /**
     * Groups codes into message kinds: for example ERROR_HOST_LOOKUP gives the no-connection text,
     * ERROR_TIMEOUT the internet text and FIREFIT_DOMAIN_ERROR the missing-URL text; null and
     * unlisted codes fall to firefit_error_other.
     */
    override fun getErrorText(errorCode: Int?): String {
        return when (errorCode) {
            WebViewClient.ERROR_HOST_LOOKUP,
            WebViewClient.ERROR_CONNECT,
                -> getString(R.string.app_network_error_no_connection)

            WebViewClient.ERROR_IO,
            WebViewClient.ERROR_TIMEOUT,
            WebViewClient.ERROR_BAD_URL,
                -> getString(R.string.firefit_error_internet)

            WebViewClient.ERROR_REDIRECT_LOOP,
            WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME,
            WebViewClient.ERROR_AUTHENTICATION,
            WebViewClient.ERROR_PROXY_AUTHENTICATION,
            WebViewClient.ERROR_UNSUPPORTED_SCHEME,
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE,
            WebViewClient.ERROR_TOO_MANY_REQUESTS,
            WebViewClient.ERROR_FILE,
            WebViewClient.ERROR_FILE_NOT_FOUND,
            WebViewClient.ERROR_UNSAFE_RESOURCE,
                -> getString(R.string.firefit_error_internal)

            FIREFIT_DOMAIN_ERROR -> getString(R.string.firefit_error_no_url)

            else -> getString(R.string.firefit_error_other)
        }
    }

    /**
     * toolbarEnabled is a constant true, so the bottom button is always reported as visible.
     */
    override fun isBottomButtonVisible() = toolbarEnabled

    override fun getToolbarTitle(): String = getString(R.string.timetable)

    private val toolbarEnabled: Boolean = true

    /**
     * Only HTTP errors on the page's own host count: the host of the settings URL is compared with
     * the request host, so a 403 from that host shows the retry state, while errors from other
     * hosts and other status codes are ignored.
     */
    override fun onHttpErrorReceived(request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        val firefitDomain = getSettingsUrl()?.let { Uri.parse(it).host }
        val requestDomain = request?.url?.host
        if (requestDomain == firefitDomain && errorResponse != null) {
            when (errorResponse.statusCode) {
                HttpURLConnection.HTTP_FORBIDDEN -> showRetryState(FIREFIT_FORBIDDEN_ERROR, true)
            }
        }
    }

    override fun getLogTag() = tag

    override fun handleFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
    ): Boolean = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // An undefined orientation matches neither branch and leaves toolbar visibility as it was.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                setToolbarVisible(false)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                setToolbarVisible(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val curOrientation = resources.configuration
        // Applies the current orientation once at start, because onConfigurationChanged otherwise
        // runs only on a change; starting in landscape therefore hides the toolbar.
        onConfigurationChanged(curOrientation)

        /*bottom button label with an external link icon at its end*/

        findViewById<EmbeddedWebviewBottomButton>(R.id.bottomButton)?.apply {
            // Bounds are set first because an ImageSpan draws the drawable at its bounds, which
            // would otherwise be empty.
            val img = ContextCompat.getDrawable(context, R.drawable.icon_external_link_white)
            img?.setBounds(0, 0, img.intrinsicWidth, img.intrinsicHeight)
            val str = SpannableString(
                "${
                    context.getString(R.string.book_on_firefit_app)
                }   "
            )
            // The span covers only the last of the three trailing spaces, so the icon takes its
            // place and the other two spaces leave a gap after the label.
            str.setSpan(
                img?.let { res -> ImageSpan(res, ImageSpan.ALIGN_BASELINE) },
                str.length - 1,
                str.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            findViewById<AnimatedButton>(R.id.actionButton).setText(str)
            findViewById<AnimatedButton>(R.id.actionButton)?.setOnClickListener {
                // The CTA URL is read at click time, so the current setting is used; a blank or
                // missing URL makes the tap do nothing.
                if (getCtaUrl().isNullOrBlank())
                    return@setOnClickListener
                UiUtils.startActivitySafely(
                    this@FireFitTimetableActivity,
                    Intent(Intent.ACTION_VIEW, Uri.parse(getCtaUrl()))
                )
            }
        }
        findViewById<WebView>(R.id.webView)?.setBackgroundColor(
            ContextCompat.getColor(
                this@FireFitTimetableActivity,
                R.color.white
            )
        )
        // The text title is hidden and the tinted FireFit logo is shown in its place.
        findViewById<TextView>(R.id.toolbarTitle)?.visibility = View.GONE
        // This listener replaces the toolbar layout's own inset handling: it applies no padding
        // and passes the insets on unchanged.
        findViewById<View>(R.id.toolbarLayout)?.let { toolbarLayout ->
            ViewCompat.setOnApplyWindowInsetsListener(toolbarLayout) { _, insets -> insets }
        }
        findViewById<View>(R.id.toolbarLayout)?.setBackgroundColor(
            ContextCompat.getColor(
                this@FireFitTimetableActivity,
                R.color.white
            )
        )
        findViewById<ImageView>(R.id.toolbarLogo)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbarLogo).setImageResource(R.drawable.firefit_logo)
        findViewById<ImageView>(R.id.toolbarLogo).setColorFilter(
            ContextCompat.getColor(
                this@FireFitTimetableActivity,
                R.color.main_color_ff
            )
        )
        findViewById<ImageButton>(R.id.backButton)?.setColorFilter(
            ContextCompat.getColor(
                this@FireFitTimetableActivity,
                R.color.main_color_ff
            )
        )
        // Fixed logo size of 120 by 30, converted to pixels by UiUtils.spToPx.
        findViewById<ImageView>(R.id.toolbarLogo).layoutParams.width = UiUtils.spToPx(this, 120)
        findViewById<ImageView>(R.id.toolbarLogo).layoutParams.height = UiUtils.spToPx(this, 30)
        findViewById<ImageButton>(R.id.backButton)?.let { backButton ->
            kotlin.jvm.internal.k_2.S0(backButton) { finish() }
        }
    }
}
