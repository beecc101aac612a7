/*
 * Warn-level console action passing null message and throwable to Log.w.
 */
package com.mimevik.app.manager

import android.util.Log

internal class LogManagerW2 : (String) -> Int {
    override fun invoke(tag: String): Int = Log.w(tag, null, null)
}
