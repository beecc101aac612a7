/*
 * Warn-level action; the cast selects Log.w's tag-and-Throwable overload.
 */
package com.mimevik.app.manager

import android.util.Log

internal class LogManagerW3 : (String) -> Int {
    override fun invoke(tag: String): Int = Log.w(tag, null as Throwable?)
}
