/*
 * Layout manager whose smoothScrollToPosition waits 500 ms and then scrolls at a fixed speed set
 * by SpeedScroller rather than by the default scroller.
 */
package com.syvinor.shake.internal.helpers

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SpeedyLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val smoothScroller = SpeedScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        // The target position is taken at call time, although scrolling starts only after the
        // delay.
        recyclerView.postDelayed({ startSmoothScroll(smoothScroller) }, 500)
    }

    class SpeedScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // The result is milliseconds per pixel: at 450 dpi it is about 0.33, so 1000 pixels
            // take roughly 333 ms.
            return 150f / displayMetrics.densityDpi
        }
    }
}
