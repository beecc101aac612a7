package com.mimevik.app.util

import android.widget.TextView

import androidx.appcompat.widget.v_2

class AutoSizeRunnable(private val textView: TextView, private val minTextSize: Int, private val maxTextSize: Int) : Runnable {
    override fun run() {
        // A failed resize is printed and swallowed, so it does not propagate out of run().
        try {
            v_2.j(textView, minTextSize, maxTextSize, spToPx(textView.context, 1))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
