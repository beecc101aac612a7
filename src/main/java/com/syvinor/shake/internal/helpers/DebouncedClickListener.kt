/*
 * Forwards a click only once intervalMs has passed since the last forwarded click.
 */
package com.syvinor.shake.internal.helpers

import android.os.SystemClock
import android.view.View

class DebouncedClickListener(
    private val intervalMs: Int = 1000,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        // With the default 1000, a tap 800 ms after the last accepted one is dropped and does not
        // restart the timer.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < intervalMs) {
            return
        }

        lastClickTime = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
