/*
 * A view pager whose swiping can be switched off and whose page changes can skip the smooth
 * animation.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class LockableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    var swipeable = true
    var smooth = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            // When swipeable is false, no touch is intercepted. An IllegalArgumentException from
            // the pager is logged and treated as not intercepting.
            swipeable && super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (swipeable) super.onTouchEvent(ev) else false
    }

    /**
     * Every one-argument call follows the smooth flag.
     */
    override fun setCurrentItem(item: Int) {

        //Use the two-argument overload so the smooth transition can be disabled
        setCurrentItem(item, smooth)
    }
}
