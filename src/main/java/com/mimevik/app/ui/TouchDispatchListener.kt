/*
 * For kinds other than 0, target must be of the imported fragment type, and the result of its
 * static handler is returned.
 */
package com.mimevik.app.ui

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.MotionEvent
import android.view.View
import com.syvinor.shake.internal.TicketMarkFragment as x5_2

// Kind 0 tints the touched view grey while pressed; any other kind forwards the event
class TouchDispatchListener(private val kind: Int, private val target: Any) : View.OnTouchListener {
    override fun onTouch(v: View?, e: MotionEvent?): Boolean {
        when (kind) {
            0 -> {
                val button = target as AnimatedImageButton
                // e and v are asserted non-null, so a null throws.
                when(e!!.action) {
                    MotionEvent.ACTION_DOWN  -> {
                        val background = v!!.background
                        // Multiplying each channel by Color.GRAY (0x88 of 0xFF), with no light
                        // added, darkens the background to about half brightness.
                        val filter = LightingColorFilter(Color.GRAY, 0x00000000)
                        button.invalidate()
                        background.colorFilter = filter
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        v!!.background.clearColorFilter()
                        button.invalidate()
                    }
                }
                // Returns false so the touch is not consumed and clicks still reach the view.
                return false
            }
            else -> return x5_2.z(target as x5_2, v, e)
        }
    }
}
