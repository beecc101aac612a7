/*
 * Applies uniform auto-size text to a TextView between the given bounds, in pixel units, and can
 * be posted to run later.
 */
package com.mimevik.app.util

import android.widget.TextView

import androidx.core.widget.TextViewCompat

class AutoSizeRunnable(private val textView: TextView, private val minTextSize: Int, private val maxTextSize: Int) : Runnable {
    override fun run() {
        try {
            // Bounds are read as pixels, and the step size is spToPx of 1. Any exception is
            // printed and swallowed.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minTextSize, maxTextSize, spToPx(textView.context, 1), android.util.TypedValue.COMPLEX_UNIT_PX)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
