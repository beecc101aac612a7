package app.logging

import android.util.Log

/**
 * Logs a caught error at debug level.
 */
object ErrorLogger {
    private const val TAG = "ErrorLogger"

    @JvmStatic
    fun d(throwable: Throwable) {
        Log.d(TAG, throwable.message, throwable)
    }
}
