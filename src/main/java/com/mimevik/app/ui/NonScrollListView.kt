/*
 * Grows to the full height of all its rows by measuring against a very large AT_MOST height and
 * then pinning its layout height to the result.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

class NonScrollListView : ListView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    @Override
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            // Measure with the largest possible height so every row is laid out
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
            // Writing measuredHeight into layoutParams makes the parent lay the list out at its
            // full content height rather than the height it offered.
            val layoutParams = layoutParams
            layoutParams.height = measuredHeight
            setLayoutParams(layoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
