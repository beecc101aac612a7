/*
 * Tints a view's background with a LightingColorFilter while it is pressed and removes the tint on
 * release or cancel, invalidating the given AnimatedButton each time.
 */
package com.mimevik.app.ui

import android.graphics.LightingColorFilter
import android.view.MotionEvent
import android.view.View

class ButtonTouchListener(private val animatedButton: AnimatedButton) :
    View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val drawable = view.background
                val filter = LightingColorFilter(-0x777778, 0x00000000)
                animatedButton.invalidate()
                drawable.setColorFilter(filter)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.background.clearColorFilter()
                animatedButton.invalidate()
            }
        }
        // Returning false leaves the event unconsumed, so the view still runs its own click
        // handling.
        return false
    }
}
