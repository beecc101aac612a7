package com.mimevik.app.manager

import android.util.Log
import com.datadog.android.Datadog
import com.datadog.android.log.Logger
import com.mimevik.app.util.AppEnv
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syvinor.shake.LogLevel
import com.syvinor.shake.Shake

/**
 * Class handling the logging of events in the app.
 * Every message goes to Crashlytics and Shake, to the console above the configured level,
 * and to Datadog when requested and enabled.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
object LogManager {
    /**
     * Flag indicating if logs may be sent to Datadog
     */
    var datadogEnabled: Boolean = false

    /**
     * Logger that is used for default Datadog instance
     */
    private val datadogLogger: Logger? by lazy {
        // If building fails, the lazy value is cached as null, so building is never retried and
        // Datadog logging is skipped.
        try {
            Logger.Builder()
                .setLoggerName("com.mimevik.app.celebrityfitness")
                .build()
                .apply {
                    addAttribute("version_name", "2.1.4")
                    addAttribute("version_code", 1730951604)
                }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the console action's result, or -1 when the level is below AppEnv.env.logLevel or
     * the action throws. Crashlytics gets every message whatever its level.
     */
    fun log(
        tag: String,
        message: String,
        logLevel: Int = Log.DEBUG,
        sendToDatadog: Boolean = false,
        datadogAttributes: Map<String, Any> = mapOf(),
        action: (String) -> Int = { tag -> Log.d(tag, message) }
    ): Int {
        try {
            logToCrashlytics(tag, message)
            if (sendToDatadog) {
                // Each sink has its own try so that one failing sink does not stop the others.
                try {
                    // All three must hold: SDK initialised, flag on, and the level at least
                    // AppEnv.env.datadogLogLevel.
                    if (Datadog.isInitialized() && datadogEnabled && logLevel >= AppEnv.env.datadogLogLevel) {
                        datadogLogger?.log(logLevel, message, null, datadogAttributes)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                Shake.log(
                    when (logLevel) {
                        Log.VERBOSE -> LogLevel.VERBOSE
                        Log.INFO -> LogLevel.INFO
                        Log.WARN -> LogLevel.WARN
                        Log.ERROR -> LogLevel.ERROR
                        else -> LogLevel.DEBUG
                    },
                    message
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (logLevel >= AppEnv.env.logLevel) {
                try {
                    // Logcat tags are limited to 23 characters
                    return action(tag.take(23))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    fun logToCrashlytics(tag: String, message: String) {
        try {
            // Written as "tag: message", for example "Login: token refreshed".
            FirebaseCrashlytics.getInstance().log("$tag: $message")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun info(
        sourceTag: String,
        msg: String,
        sendToDatadog: Boolean = false,
        datadogAttibutes: Map<String, Any> = mapOf()
    ): Int = log(sourceTag, msg, Log.INFO, sendToDatadog, datadogAttibutes) { tag ->
        Log.i(tag, msg)
    }

    fun infoWithDefaults(sourceTag: String, msg: String, sendToDatadog: Boolean = false): Int = info(sourceTag, msg, sendToDatadog)

    /**
     * Debug and warn messages never go to Datadog, and their return value is discarded.
     */
    fun debug(sourceTag: String, msg: String) {
        log(sourceTag, msg, Log.DEBUG, false,
            mapOf<String, Any>()) { tag -> Log.d(tag, msg) }
    }

    fun warn(sourceTag: String, msg: String) {
        log(sourceTag, msg, Log.WARN, false,
            mapOf<String, Any>()) { tag -> Log.w(tag, msg) }
    }

    fun error(
        sourceTag: String,
        msg: String,
        sendToDatadog: Boolean = false,
        datadogAttibutes: Map<String, Any> = mapOf()
    ) {
        log(sourceTag, msg, Log.ERROR, sendToDatadog, datadogAttibutes) { tag -> Log.e(tag, msg) }
    }

    /**
     * Always asks for Datadog. The throwable reaches only the console action, not Crashlytics,
     * Shake or Datadog.
     */
    fun errorWithThrowable(sourceTag: String, msg: String, throwable: Throwable, datadogAttibutes: Map<String, Any>) {
        log(sourceTag, msg, Log.ERROR, true, datadogAttibutes) { tag -> Log.e(tag, msg, throwable) }
    }
}
