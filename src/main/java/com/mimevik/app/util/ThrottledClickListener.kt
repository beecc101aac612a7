package com.mimevik.app.util

import android.view.View

/**
 * An [View.OnClickListener] that ignores clicks occurring within [intervalMillis]
 * of the previous accepted click.
 */
abstract class ThrottledClickListener(val intervalMillis: Long) : View.OnClickListener {

    var lastClickTime: Long = 0L

    final override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Strictly greater: a click exactly intervalMillis later is dropped, and dropped clicks do
        // not restart the interval.
        if (now - lastClickTime > intervalMillis) {
            lastClickTime = now
            // The only concrete listener is ActionClickListener; dispatch to its action.
            (this as ActionClickListener).action.invoke(v)
        }
    }
}
