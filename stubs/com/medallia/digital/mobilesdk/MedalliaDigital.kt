// Stand-in for the Medallia Digital SDK 4.x (not served): holds the API token, custom parameters, locale and intercept listener; no survey service is reachable, so no invitation is ever shown and each call answers through its callback.
package com.medallia.digital.mobilesdk

import android.app.Application
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

object MedalliaDigital {

    private const val TAG = "MedalliaDigital"

    @Volatile
    private var apiToken: String? = null

    @Volatile
    private var locale: String? = null

    @Volatile
    private var interceptListener: MDInterceptListener? = null

    private val customParameters = ConcurrentHashMap<String, Any>()

    /**
     * A blank token is refused through onError, as the SDK refuses an invalid one.
     */
    @JvmStatic
    fun init(application: Application, apiToken: String?, callback: MDCallback?) {
        if (apiToken.isNullOrBlank()) {
            callback?.onError(MDExternalError("API token is empty"))
            return
        }
        this.apiToken = apiToken
        Log.i(TAG, "initialized for ${application.packageName}")
        callback?.onSuccess(null)
    }

    /** A null value removes the parameter. */
    @JvmStatic
    fun setCustomParameter(name: String, value: Any?) {
        if (value == null) customParameters.remove(name) else customParameters[name] = value
    }

    @JvmStatic
    fun setCustomParameters(parameters: Map<String, Any?>) {
        parameters.forEach { (name, value) -> setCustomParameter(name, value) }
    }

    /**
     * No engagement is ever open here, so there is nothing to close.
     */
    @JvmStatic
    fun closeEngagement(callback: MDCallback?) {
        if (apiToken == null) {
            callback?.onError(MDExternalError("SDK not initialized"))
            return
        }
        callback?.onSuccess(null)
    }

    @JvmStatic
    fun updateCustomLocale(locale: String?, callback: MDCallback?) {
        if (apiToken == null) {
            callback?.onError(MDExternalError("SDK not initialized"))
            return
        }
        this.locale = locale
        callback?.onSuccess(locale)
    }

    @JvmStatic
    fun setInterceptListener(listener: MDInterceptListener?) {
        interceptListener = listener
    }
}
