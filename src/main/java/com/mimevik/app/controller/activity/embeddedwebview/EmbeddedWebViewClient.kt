/*
 * Forwards WebView load failures to BaseEmbeddedWebviewActivity after the default handling.
 * General errors switch the activity to the retry state with the WebView's error code, and HTTP
 * error responses go to the subclass hook onHttpErrorReceived.
 */
package com.mimevik.app.controller.activity.embeddedwebview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class EmbeddedWebViewClient(private val activity: BaseEmbeddedWebviewActivity) : WebViewClient() {

    @SuppressWarnings("MaxLineLength")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        activity.showRetryState(errorCode, true)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        activity.onHttpErrorReceived(request, errorResponse)
    }
}
