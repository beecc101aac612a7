/*
 * Wraps an optional callback as a clickable text span; a click with no callback does nothing.
 */
package com.mimevik.app.util

import android.text.style.ClickableSpan
import android.view.View

class ActionClickableSpan(val callback: (() -> Unit)?): ClickableSpan() {
    override fun onClick(widget: View) {
        callback?.let { it() }
    }
}
