/*
 * Verbose-level console action passing null message and throwable to Log.v.
 */
package com.mimevik.app.manager

import android.util.Log

internal class LogManagerV2 : (String) -> Int {
    override fun invoke(tag: String): Int = Log.v(tag, null, null)
}
