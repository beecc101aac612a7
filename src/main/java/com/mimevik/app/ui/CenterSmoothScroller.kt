/*
 * Smooth scroller that stops with the target item's centre on the centre of the visible box.
 */
package com.mimevik.app.ui

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class CenterSmoothScroller(context: Context): LinearSmoothScroller(context) {
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        val dtStart = boxStart + ((boxEnd - boxStart) / 2)
        val dtEnd = viewStart + ((viewEnd - viewStart) / 2)
        // Box 0..1000 and view 100..300 give 500 - 200 = 300.
        return dtStart - dtEnd
    }
}
