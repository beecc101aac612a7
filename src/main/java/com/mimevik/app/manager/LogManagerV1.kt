/*
 * Verbose-level console action using the two-argument tag-and-message overload.
 */
package com.mimevik.app.manager

import android.util.Log

internal class LogManagerV1 : (String) -> Int {
    override fun invoke(tag: String): Int = Log.v(tag, null)
}
