// Stand-in for the Lokalise Android SDK 2.x (not served): no translations are downloaded, so the app shows its own bundled strings.
package com.lokalise.sdk

import android.content.Context
import android.util.Log
import io.github.inflationx.viewpump.Interceptor
import io.github.inflationx.viewpump.ViewPump
import io.realm.i0_2

object Lokalise {

    @Volatile
    private var projectId: String? = null

    @Volatile
    private var preRelease: Boolean = false

    /**
     * Installs the text and view interceptors in ViewPump, so views inflated through a
     * ViewPumpContextWrapper pass through them, as with the SDK.
     */
    @JvmStatic
    fun init(
        context: Context,
        sdkToken: String,
        projectID: String,
        androidTextWrappers: List<Interceptor> = emptyList(),
        androidViewWrappers: List<Interceptor> = emptyList()
    ) {
        projectId = projectID
        val builder = ViewPump.builder()
        (androidTextWrappers + androidViewWrappers).forEach { builder.addInterceptor(it) }
        ViewPump.init(builder.build())
        Log.i(TAG, "Lokalise project $projectID: bundled strings of ${context.packageName} are used")
    }

    @JvmStatic
    fun setPreRelease(preRelease: Boolean) {
        this.preRelease = preRelease
    }

    /**
     * There is no translation service to ask, so the bundled strings stay current.
     */
    @JvmStatic
    fun updateTranslations() {
        Log.i(TAG, "No translation update for project $projectId (preRelease=$preRelease): bundled strings kept")
    }

    /**
     * Drops the stored translations of [locale] inside a transaction; the stand-in stores none.
     */
    @JvmStatic
    fun c(locale: String, realm: i0_2) {
        Log.d(TAG, "No stored translations to drop for $locale")
    }

    private const val TAG = "Lokalise"
}
