/*
 * Hosts a WebView whose start URL comes either from a token fetched through
 * EmbeddedWebviewViewModel or from a fixed URL given by a subclass, which also supplies the title,
 * error text, file chooser, permission and new-window hooks. onCreate wires the view models'
 * LiveData to the loader and the retry screen, configures the WebView, installs the clients and
 * then calls fetchReferenceToken. Failures from the token fetch, the settings download and
 * EmbeddedWebViewClient all end in showRetryState, and the retry button resets that state and
 * fetches again. CustomWebChromeClient moves fullscreen video in and out of a container, and the
 * back handler shares customView with it so that it closes that view before stepping back through
 * history.
 */
package com.mimevik.app.controller.activity.embeddedwebview

import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.o_2
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.model.viewModel.AppDataViewModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.EmbeddedWebviewBottomButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.volley.VolleySingleton

import kotlin.jvm.internal.k_2
import kotlin.reflect.KFunction as g_2
import kotlin.reflect.KFunction3
import android.app.Activity
import com.android.volley.Response

/**
 * Activity used to open embedded webview
 */
abstract class BaseEmbeddedWebviewActivity : ParentAppCompatActivity() {

    companion object {
        /**
         * Error code passed to showRetryState for token and settings failures, so getErrorText
         * gets 0 for those, null on a reset and the WebView's own code on load errors.
         */
        const val DEFAULT_ZERO = 0
    }

    /**
     * Set only when application is non-null in onCreate; while it is null, fetchReferenceToken
     * cannot start a token fetch.
     */
    private var webviewViewModel: EmbeddedWebviewViewModel? = null
    var appDataViewModel: AppDataViewModel? = null
    /**
     * Becomes true on the first progress of 100; from then on each progress callback only hides
     * the bar and sets the bottom button.
     */
    var webviewLoaded = false
    /**
     * Non-null only while a fullscreen view is shown, together with customView.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * The back handler checks this to decide whether to close the fullscreen view before anything
     * else.
     */
    private var customView: View? = null
    /**
     * Kept so the back handler can call onHideCustomView on the same client that set customView.
     */
    private var webChromeClient: CustomWebChromeClient? = null
    /**
     * Assigned in onCreate and removed in onDestroy; because it is lateinit, onDestroy checks
     * isInitialized first.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * For a fetched token, its result is loaded as the page URL, and a null result loads nothing.
     */
    abstract fun resolveTitle(title: String?): String?

    /**
     * Implement this to give reference token
     */
    abstract fun getReferenceToken(): String

    /**
     * Override this to provide the request used to fetch the reference token
     */
    open fun getTokenRequest(): g_2<JsonGsonRequest<IdpApiResponse<List<Any>>>>? = null

    /**
     * Implement this to set the tag used for log messages
     */
    abstract fun getLogTag(): String

    /**
     * Implement this to handle file chooser.
     */
    abstract fun handleFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean

    /**
     * Implement this to handle WebViewClient.onReceivedHttpError events.
     */
    abstract fun onHttpErrorReceived(request: WebResourceRequest?, errorResponse: WebResourceResponse?)

    /**
     * Implement this to override default implementation of handling new windows.
     */
    abstract fun handleNewWindow(resultMsg: Message?): Boolean

    /**
     * Override this to handle permission asked by the embedded webview.
     */
    open fun handlePermissionRequest(request: PermissionRequest?): Boolean = false

    /**
     * Implement this to get custom settings of the webView.
     */
    abstract fun configureWebView(webView: WebView?)

    /**
     * Override this to show the bottom button.
     */
    open fun isBottomButtonVisible(): Boolean = false

    /**
     * Calls findViewById on every use; nothing is cached.
     */
    fun `_$_findCachedViewById`(id: Int): View? = findViewById(id)

    /**
     * Implement this to provide toolbar title
     */
    abstract fun getToolbarTitle(): String

    /**
     * Override this to give the custom url
     */
    open fun getInitialUrl(): String? = null

    /**
     * Implement this to set a different retry message.
     */
    abstract fun getErrorText(errorCode: Int?): String

    /**
     * With a token request, the fetch runs in webviewViewModel and its outcome comes back through
     * the fetchTokenResult and fetchTokenError observers set up in onCreate. Otherwise
     * getInitialUrl is loaded directly, and when both are null nothing loads. If webviewViewModel
     * is null the let yields null, so the elvis branch loads the initial URL instead.
     */
    fun fetchReferenceToken() {
        LogManager.info(getLogTag(), "fetch referenceToken", true)
        getTokenRequest()?.let { tokenRequest ->
            @Suppress("UNCHECKED_CAST")
            webviewViewModel?.fetchToken(tokenRequest as KFunction3<Activity, Response.Listener<IdpApiResponse<List<Any>>>, Response.ErrorListener, JsonGsonRequest<IdpApiResponse<List<Any>>>>, this)
        } ?: getInitialUrl()?.let {
            loadPage(it)
        }
    }

    /**
     * Does nothing if the layout has no webView, apart from the log line.
     */
    fun loadPage(url: String) {
        findViewById<WebView>(R.id.webView)?.loadUrl(url)
        LogManager.debug(getLogTag(), "Loading $url")
    }

    /**
     * With showRetry true the page load stops, the bottom button and WebView are hidden and
     * retryView is shown. With false the WebView is shown, retryView is hidden and the bottom
     * button follows isBottomButtonVisible. Both paths set the error text from getErrorText and
     * hide the page loading bar.
     */
    fun showRetryState(errorCode: Int?, showRetry: Boolean) {
        findViewById<WebView>(R.id.webView)?.stopLoading()

        findViewById<EmbeddedWebviewBottomButton>(R.id.bottomButton)?.let { button ->
            if (showRetry) {
                if (isBottomButtonVisible()) {
                    button.visibility = View.GONE
                } else {
                    button.visibility = View.GONE
                }
            } else {
                if (isBottomButtonVisible()) {
                    button.visibility = View.VISIBLE
                } else {
                    button.visibility = View.GONE
                }
            }
        }
        // The WebView and retryView are set from the same flag, so exactly one of them is shown.
        findViewById<WebView>(R.id.webView)?.isVisible = !showRetry
        findViewById<LinearLayout>(R.id.retryView)?.isGone = !showRetry
        findViewById<TextView>(R.id.errorMessage)?.text = getErrorText(errorCode)
        findViewById<LoadingBar>(R.id.webviewLoading)?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view models and observers exist before setContentView, but LiveData delivers only
        // once the activity is started, which is after onCreate returns, so their findViewById
        // calls find the layout.
        application?.let {
            webviewViewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(it, VolleySingleton.getInstance(it).requestQueue, resources)
            ).get(
                EmbeddedWebviewViewModel::class.java
            ).apply {
                fetchTokenError.observe(this@BaseEmbeddedWebviewActivity) {
                    showRetryState(DEFAULT_ZERO, true)
                }
                fetchTokenResult.observe(this@BaseEmbeddedWebviewActivity) {
                    // A null token shows the retry state. Otherwise the subclass turns the token
                    // into the page url; when it gives none, it shows its own retry state.
                    if (it == null) {
                        showRetryState(DEFAULT_ZERO, true)
                    } else {
                        resolveTitle(it)?.let { url -> loadPage(url) }
                    }
                }
            }
            appDataViewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(it, VolleySingleton.getInstance(it).requestQueue, resources)
            ).get(
                AppDataViewModel::class.java
            ).apply {
                downloadSettingsError.observe(this@BaseEmbeddedWebviewActivity) {
                    showRetryState(DEFAULT_ZERO, true)
                }
            }
            // Shows the loader while either view model is loading
            MergeableLiveData<Boolean>().apply {
                // Both showLoader values are counts, and each source recomputes the OR of the two,
                // so a change in either one updates the result. Example: webview 0 and app 2 give
                // true and the loading bar shows. If either view model is null, no source is
                // added, the value stays unset and the bar is never changed.
                webviewViewModel?.showLoader?.let { showLoader ->
                    appDataViewModel?.showLoader?.let { appShowLoader ->
                        addSource(showLoader) {
                            value = (showLoader.value ?: 0) > 0 || (appShowLoader.value ?: 0) > 0
                        }
                        addSource(appShowLoader) {
                            value = (showLoader.value ?: 0) > 0 || (appShowLoader.value ?: 0) > 0
                        }
                    }
                }
                observe(this@BaseEmbeddedWebviewActivity) {
                    findViewById<LoadingBar>(R.id.loading)?.visibility = if (it == true) View.VISIBLE else View.GONE
                }
            }
        }
        // First closes a fullscreen view, then steps back through WebView history. Only when there
        // is no history does it disable itself and dispatch again, so the next callback or the
        // default back action runs. Without disabling itself, that dispatch would reach this
        // callback again.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (null != customView) {
                    webChromeClient?.onHideCustomView()
                } else {
                    if (findViewById<WebView>(R.id.webView)?.canGoBack() == true) {
                        findViewById<WebView>(R.id.webView)?.goBack()
                    } else {
                        this.isEnabled = false
                        this@BaseEmbeddedWebviewActivity.onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
        }
        // Registered with this activity as owner, so the dispatcher also drops it once the
        // lifecycle is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        setContentView(R.layout.activity_embedded_webview)
        // Keeps the screen on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        findViewById<TextView>(R.id.toolbarTitle)?.let {
            it.text = getToolbarTitle()
        }
        findViewById<View>(R.id.toolbarLayout)?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, o_2())
        }
        findViewById<ImageView>(R.id.toolbarLogo)?.visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.backButton)?.let {
            k_2.S0(it) {
                // Goes through the dispatcher, so the toolbar back button follows the same order
                // as onBackPressedCallback.
                onBackPressedDispatcher.onBackPressed()
            }
        }

        findViewById<WebView>(R.id.webView)?.let {
            UiUtils.setInsetsListener(it, true)
        }
        // These defaults are set before configureWebView, so a subclass can change them.
        findViewById<WebView>(R.id.webView)?.settings?.domStorageEnabled = true
        findViewById<WebView>(R.id.webView)?.settings?.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView)?.settings?.builtInZoomControls = false
        findViewById<WebView>(R.id.webView)?.settings?.saveFormData = true
        configureWebView(findViewById(R.id.webView))
        // The clients are installed after configureWebView, so any client a subclass sets there is
        // replaced.
        findViewById<WebView>(R.id.webView)?.webViewClient = EmbeddedWebViewClient(this)
        findViewById<WebView>(R.id.webView)?.webChromeClient = CustomWebChromeClient().also {
            webChromeClient = it
        }
        // Starts in the content state with no error code, and the page loading bar stays hidden
        // until the first progress callback.
        showRetryState(null, false)

        findViewById<AnimatedButton>(R.id.tryAgainButton)?.let {
            k_2.S0(it) {
                // Resets to the content state before fetching again, so a new failure shows the
                // retry view afresh.
                showRetryState(null, false)
                fetchReferenceToken()
            }
        }

        fetchReferenceToken()
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Guards against onCreate failing before the callback was assigned.
        if (::onBackPressedCallback.isInitialized) {
            onBackPressedCallback.remove()
        }
    }

    /**
     * Routes the WebView's fullscreen, progress, console, file chooser, permission and new-window
     * events to this activity's views and subclass hooks.
     */
    inner class CustomWebChromeClient : WebChromeClient() {

        override fun getVideoLoadingProgressView(): View? {
            return findViewById<LoadingBar>(R.id.videoLoading)
        }

        /**
         * Delegates to the two-argument overload, which forces landscape, so requestedOrientation
         * here is not used.
         */
        override fun onShowCustomView(paramVideoView: View?, requestedOrientation: Int, paramCustomViewCallback: CustomViewCallback?) {
            onShowCustomView(paramVideoView, paramCustomViewCallback)
        }

        /**
         * Only one fullscreen view can show at a time, so a second request is answered at once
         * with onCustomViewHidden. Otherwise the system bars go immersive, orientation is forced
         * to landscape, and the view replaces the WebView and bottom button inside
         * fullScreenViewContainer.
         */
        override fun onShowCustomView(paramVideoView: View?, paramCustomViewCallback: CustomViewCallback?) {
            if (customView != null) {
                paramCustomViewCallback?.onCustomViewHidden()
            } else {
                setToolbarVisible(false)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                customView = paramVideoView
                findViewById<WebView>(R.id.webView)?.isGone = true
                findViewById<EmbeddedWebviewBottomButton>(R.id.bottomButton)?.isGone = true
                findViewById<FrameLayout>(R.id.fullScreenViewContainer)?.isVisible = true
                findViewById<FrameLayout>(R.id.fullScreenViewContainer)?.addView(paramVideoView)
                customViewCallback = paramCustomViewCallback
            }
        }

        /**
         * Returning true tells the WebView that the subclass takes over creating the window
         * through resultMsg; false declines it.
         */
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            return handleNewWindow(resultMsg)
        }

        /**
         * Called by the WebView or by the back handler, and the null check makes a second call do
         * nothing. It undoes onShowCustomView: the toolbar and system bars return, orientation
         * goes back to the user's choice, the WebView is shown and the bottom button follows
         * isBottomButtonVisible. The view leaves the container before the stored callback is told,
         * and customView is cleared last.
         */
        override fun onHideCustomView() {
            super.onHideCustomView()
            if (customView == null) {
                return
            }

            setToolbarVisible(true)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            findViewById<WebView>(R.id.webView)?.isVisible = true
            findViewById<EmbeddedWebviewBottomButton>(R.id.bottomButton)?.let { button ->
                if (isBottomButtonVisible()) {
                    button.visibility = View.VISIBLE
                } else {
                    button.visibility = View.GONE
                }
            }
            findViewById<FrameLayout>(R.id.fullScreenViewContainer)?.visibility = View.GONE
            customView?.isGone = true
            findViewById<FrameLayout>(R.id.fullScreenViewContainer)?.removeView(customView)
            customViewCallback?.onCustomViewHidden()
            customView = null
        }

        /**
         * Before the first full load, each step shows the bar, hides the bottom button and
         * animates the bar from its current value to newProgress, for example 30 to 70. The first
         * 100 sets webviewLoaded and hides the bar, and later callbacks return before animating.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogManager.debug(getLogTag(), "Loading $newProgress% - webviewLoaded: $webviewLoaded")
            findViewById<LoadingBar>(R.id.webviewLoading)?.let {
                if (webviewLoaded) {
                    it.isGone = true
                    findViewById<EmbeddedWebviewBottomButton>(R.id.bottomButton)?.let { button ->
                        if (isBottomButtonVisible()) {
                            button.visibility = View.VISIBLE
                        } else {
                            button.visibility = View.GONE
                        }
                    }
                    return
                }

                if (newProgress == 100) {
                    webviewLoaded = true
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    findViewById<EmbeddedWebviewBottomButton>(R.id.bottomButton)?.visibility = View.GONE
                }
                // ObjectAnimator drives the property named progress, so LoadingBar needs a
                // matching setter; each step takes 200 ms.
                ObjectAnimator.ofInt(it, "progress", it.progress, newProgress).apply {
                    duration = 200
                    start()
                }
            }
        }

        /**
         * Logs each page console message with its source and line.
         */
        override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String) {
            LogManager.debug(getLogTag(), "CONSOLE: From line $lineNumber of $sourceID --- $message")
        }

        /**
         * The subclass decides; the WebView expects true only when filePathCallback will later be
         * invoked.
         */
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            return handleFileChooser(filePathCallback, fileChooserParams)
        }

        /**
         * Falls back to WebChromeClient's default handling when the subclass returns false.
         */
        override fun onPermissionRequest(request: PermissionRequest?) {
            if (!this@BaseEmbeddedWebviewActivity.handlePermissionRequest(request)) {
                super.onPermissionRequest(request)
            }
        }
    }

    /**
     * Showing brings back the toolbar and resets the system UI flags. Hiding removes the toolbar
     * and combines low profile, hidden navigation, fullscreen and sticky immersive, so a swipe
     * reveals the bars only for a moment.
     */
    fun setToolbarVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<View>(R.id.toolbarLayout)?.isVisible = true
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        } else {
            findViewById<View>(R.id.toolbarLayout)?.isGone = true
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}
