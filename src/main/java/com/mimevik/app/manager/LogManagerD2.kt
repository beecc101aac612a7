/*
 * Debug-level console action matching the `(String) -> Int` shape of LogManager.log's action.
 */
package com.mimevik.app.manager

import android.util.Log

internal class LogManagerD2 : (String) -> Int {
    /**
     * Null message and null throwable go to the three-argument debug overload.
     */
    override fun invoke(tag: String): Int = Log.d(tag, null, null)
}
