/*
 * Sends each message both to the event tracker from ServiceRegistry, when one is registered, and
 * to Android's log under the tag "Shake". recordError is the exception: it writes only to the
 * tracker and returns nothing.
 */
package com.syvinor.shake.internal.utils

import android.util.Log
import com.syvinor.shake.LogLevel
import com.syvinor.shake.internal.ServiceRegistry

internal object Logger {

    @JvmStatic
    fun logDebug(msg: String): Int {
        // While no tracker is registered, the safe call skips tracker logging, but the Android log
        // line is still written.
        ServiceRegistry.getEventTracker()?.writeLog(LogLevel.DEBUG, msg)
        // Returns Log's result, the number of bytes written.
        return Log.d("Shake", msg)
    }

    @JvmStatic
    fun logError(msg: String): Int {
        ServiceRegistry.getEventTracker()?.writeLog(LogLevel.ERROR, msg)
        return Log.e("Shake", msg)
    }

    @JvmStatic
    fun logInfo(msg: String): Int {
        ServiceRegistry.getEventTracker()?.writeLog(LogLevel.INFO, msg)
        return Log.i("Shake", msg)
    }

    @JvmStatic
    fun logWarning(msg: String): Int {
        ServiceRegistry.getEventTracker()?.writeLog(LogLevel.WARN, msg)
        return Log.w("Shake", msg)
    }

    @JvmStatic
    fun logDebugWithThrowable(msg: String, e: Throwable): Int {
        // The tracker receives one string: the message, a newline, then the full stack trace.
        // trimIndent strips the literal's shared leading spaces and its blank first and last
        // lines.
        ServiceRegistry.getEventTracker()?.writeLog(
            LogLevel.DEBUG,
            """
     $msg
     ${Log.getStackTraceString(e)}
     """.trimIndent()
        )
        return Log.d("Shake", msg, e)
    }

    @JvmStatic
    fun logErrorWithThrowable(msg: String, e: Throwable): Int {
        ServiceRegistry.getEventTracker()?.writeLog(
            LogLevel.ERROR,
            """
     $msg
     ${Log.getStackTraceString(e)}
     """.trimIndent()
        )
        return Log.e("Shake", msg, e)
    }

    @JvmStatic
    fun logInfoWithThrowable(msg: String, e: Throwable): Int {
        ServiceRegistry.getEventTracker()?.writeLog(
            LogLevel.INFO,
            """
     $msg
     ${Log.getStackTraceString(e)}
     """.trimIndent()
        )
        return Log.i("Shake", msg, e)
    }

    @JvmStatic
    fun recordError(msg: String, e: Throwable) {
        ServiceRegistry.getEventTracker()?.writeLog(
            LogLevel.ERROR,
            """
     $msg
     ${Log.getStackTraceString(e)}
     """.trimIndent()
        )
    }

}
