// Stand-in for Datadog dd-sdk-android 2.x internals (not served): the SDK's internal logger, writing to the device log (android.util.Log).
package com.datadog.android.v2.core

import android.util.Log
import com.datadog.android.v2.api.InternalLogger

class d_2 : InternalLogger {

    override fun log(
        level: InternalLogger.Level,
        targets: List<InternalLogger.Target>,
        message: String,
        error: Throwable?
    ) {
        val priority = when (level) {
            InternalLogger.Level.VERBOSE -> Log.VERBOSE
            InternalLogger.Level.DEBUG -> Log.DEBUG
            InternalLogger.Level.INFO -> Log.INFO
            InternalLogger.Level.WARN -> Log.WARN
            InternalLogger.Level.ERROR -> Log.ERROR
        }
        val tag = if (InternalLogger.Target.USER in targets) "Datadog" else "DD_LOG"
        val text = if (error != null) message + "\n" + Log.getStackTraceString(error) else message
        // Logs every message whatever its target; the SDK filters user messages by verbosity and
        // sends telemetry elsewhere.
        Log.println(priority, tag, text)
    }

    fun a(level: InternalLogger.Level, targets: List<InternalLogger.Target>, message: String, error: Throwable?) {
        log(level, targets, message, error)
    }
}
