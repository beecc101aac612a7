package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Keeps the touched view's background free of any colour filter; the event is not consumed, so
 * the view's own click handling still runs.
 */
class ClearFilterTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        view.background?.clearColorFilter()
        return false
    }
}
