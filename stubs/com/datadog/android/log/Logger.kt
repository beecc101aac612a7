// Stand-in for Datadog dd-sdk-android 1.19 (not served): a named logger whose entries, with their attributes and the user info, go to the device log (android.util.Log).
package com.datadog.android.log

import android.util.Log
import com.datadog.android.Datadog
import com.datadog.android.privacy.TrackingConsent
import java.util.concurrent.ConcurrentHashMap

class Logger internal constructor(private val name: String) {

    private val attributes = ConcurrentHashMap<String, Any>()

    fun addAttribute(key: String, value: String) {
        attributes[key] = value
    }

    fun addAttribute(key: String, value: Int) {
        attributes[key] = value
    }

    /**
     * Written only once Datadog is initialised with logs enabled and consent GRANTED.
     */
    @JvmOverloads
    fun log(
        priority: Int,
        message: String,
        throwable: Throwable? = null,
        attributes: Map<String, Any?> = emptyMap()
    ) {
        if (!Datadog.isInitialized()) return
        if (Datadog.configuration?.logsEnabled != true) return
        if (Datadog.trackingConsent != TrackingConsent.GRANTED) return
        val all = LinkedHashMap<String, Any?>(this.attributes)
        all.putAll(Datadog.userInfo)
        all.putAll(attributes)
        val line = if (all.isEmpty()) message else "$message $all"
        if (throwable != null) {
            Log.println(priority, name.takeLast(23), line + "\n" + Log.getStackTraceString(throwable))
        } else {
            Log.println(priority, name.takeLast(23), line)
        }
    }

    class Builder {
        private var loggerName: String = "Datadog"

        fun setLoggerName(name: String): Builder {
            loggerName = name
            return this
        }

        fun build(): Logger = Logger(loggerName)
    }
}
