/*
 * A vertical scroll container that takes over a gesture only when it moves clearly more vertically
 * than horizontally, leaving other touches to its children.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class CustomScrollView(
    context: Context, attrs: AttributeSet?
) : NestedScrollView(context, attrs, 0) {

    private var downX = 0f
    private var downY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        if (action == MotionEvent.ACTION_DOWN) {
            // Save the X and Y for comparison
            downX = ev.x
            downY = ev.y
            return super.onInterceptTouchEvent(ev)
        } else if (action == MotionEvent.ACTION_MOVE) {
            val curX = ev.x
            val curY = ev.y
            val dx = Math.abs(curX - downX)
            val dy = Math.abs(curY - downY)
            // Vertical travel must exceed horizontal travel by more than 10 px. For example, dx 5
            // and dy 20 intercept because 20 > 15, while dx 15 and dy 20 do not because 20 > 25
            // fails.
            if (dy > dx + 10) {
                return true
            }
        }
        return false
    }
}
