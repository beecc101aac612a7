/*
 * Info-level console action matching the `(String) -> Int` shape of LogManager.log's action.
 */
package com.mimevik.app.manager

import android.util.Log

internal class LogManagerI2 : (String) -> Int {
    override fun invoke(tag: String): Int = Log.i(tag, null, null)
}
