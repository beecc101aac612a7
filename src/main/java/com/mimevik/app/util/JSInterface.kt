/*
 * Bridges a web page in a WebView with native app data. The page calls the JavascriptInterface
 * methods with a JSON string that names a callback. Each method gathers its data from the lambdas
 * passed in, from local storage or from a network request, and serializes it. sendToWebView then
 * calls that callback on the UI thread with the payload as one quoted string. appReady differs: it
 * pushes the current light or dark theme through setColorMode.
 */
package com.mimevik.app.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.mimevik.app.util.volley.VolleySingleton
import com.google.gson.Gson
import org.json.JSONObject
import storage.StorageProvider

/**
 * The four lambdas are called on the bridge thread each time the page asks, so they return the
 * current JSON text rather than a snapshot taken at construction.
 */
class JSInterface(
    context: Context,
    internal val webView: WebView?,
    private val resources: Resources,
    private val topicsList: List<TopicModel>?,
    val getLatestNews: () -> String,
    val getMarketplaceItems: () -> String,
    private val getHeaderNotifications: () -> String,
    private val getCarouselBanners: () -> String,
    override val analyticsName: Analytics.Screen = Analytics.Screen.HOME_MAIN
): BackableNamedFragment() {

    private val _context: Context = context

    companion object {
        /**
         * Throws JSONException if json is malformed or has no callback key, so a bad request
         * aborts the bridge call before anything is sent.
         */
        fun extractCallback(json: String): String {
            val params = JSONObject(json)
            return params["callback"].toString()
        }
        const val ZERO_VALUE = 0
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * JSONObject.quote turns data into a JavaScript string literal, so data {"a":1} runs
     * callback("{\"a\":1}") and the page must parse it itself. The post is needed because bridge
     * methods run off the UI thread, where WebView calls are not allowed. With no WebView, nothing
     * is sent.
     */
    internal fun sendToWebView(callback: String, data: String) {
        val view = webView ?: return
        val argument = JSONObject.quote(data)
        view.post {
            view.evaluateJavascript("$callback($argument)", null)
        }
    }

    @JavascriptInterface
    fun appReady() {
        // Tell the web page whether the app currently runs in night mode
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // The JSON is placed inside single quotes, so setColorMode receives it as a string, not an
        // object.
        val colorMode = if (isDarkMode) "{\"theme\":\"dark\"}" else "{\"theme\":\"light\"}"
        val view = webView ?: return
        view.post {
            view.loadUrl("javascript:setColorMode('$colorMode')")
        }
    }

    @JavascriptInterface
    fun fetchMember(json: String) {
        // If the user LiveData holds no value yet, Gson produces the text null.
        val member = Gson().toJson(LiveStorageDispatcher.userStorage.getUserLiveData(this._context).value)
        val cb = extractCallback(json)
        sendToWebView(cb, member)
    }

    @JavascriptInterface
    fun fetchMemberTier(json: String) {
        // The error path still sends data, which is null there, so the page receives null instead
        // of no answer.
        var data: Any? = null
        val queue = VolleySingleton.getInstance(_context).requestQueue
        queue.add(
            WebServiceManager.api.memberService().getMemberTier(
                _context,
                {
                    data = it
                    sendToWebView(extractCallback(json), Gson().toJson(data))
                },
                { sendToWebView(extractCallback(json), Gson().toJson(data)) }
            )
        )
    }

    @JavascriptInterface
    fun fetchHeaderNotification(json: String) {
        val notifications = getHeaderNotifications()
        sendToWebView(extractCallback(json), notifications)
    }

    @JavascriptInterface
    fun fetchCarouselBanner(json: String) {
        val banners = getCarouselBanners()
        val cb = extractCallback(json)
        sendToWebView(cb, banners)
    }

    @JavascriptInterface
    fun fetchLatestNews(json: String) {
        val news = getLatestNews()
        val cb = extractCallback(json)
        sendToWebView(cb, news)
    }

    @JavascriptInterface
    fun fetchMarketplace(json: String) {
        val items = getMarketplaceItems()
        val cb = extractCallback(json)
        sendToWebView(cb, items)
    }

    @JavascriptInterface
    fun fetchClub(json: String) {
        var club: ClubModel? = null
        // The club stays null, and the page gets null, when there is no booking summary or club
        // id, or when no stored club has a matching id. Ids are compared as integers.
        val clubId = LiveStorageDispatcher.countryDataStorage.getBookingSummary(this._context.applicationContext).value?.clubId?.toInt()
        if (clubId != null)
            for (it in StorageProvider.countryDataStorage.getClubs(this._context.applicationContext)) {
                val id = it.id?.toInt()
                if (id != null) {
                    if (clubId == id) {
                        club = it
                        break
                    }
                }
            }
        val cb = extractCallback(json)
        sendToWebView(cb, Gson().toJson(club))
    }

    @JavascriptInterface
    fun fetchInstructor(json: String) {
        // Without a booking summary or instructor id this returns early, and the callback is never
        // called.
        val instructorId =  LiveStorageDispatcher.countryDataStorage.getBookingSummary(this._context.applicationContext).value?.instructorId?.toInt() ?: return
        val instructor = StorageProvider.countryDataStorage.getInstructors(this._context.applicationContext).firstOrNull { it.id != null && instructorId == it.id  }
        val gson = Gson()
        instructor?.let {
            // Sends only id, name and image, with a missing avatar replaced by an empty string. No
            // callback is made when no instructor matches.
            val result = gson.toJsonTree(mapOf<String, Any?>(
                    "id" to it.id,
                    "name" to it.name,
                    "image" to (it.avatar ?: "")
                )
            ).asJsonObject
            val instructorString = Gson().toJson(result)
            val cb = extractCallback(json)
            sendToWebView(cb, instructorString)
        }
    }

    @JavascriptInterface
    fun fetchSkipUserCountry(json: String) {
        val skippedId = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(this._context).value
        val cb = extractCallback(json)
        // Quoted so the payload is a JSON string. A missing code arrives as the text null inside
        // quotes.
        sendToWebView(cb, "\"$skippedId\"")
    }

}
