/*
 * One-shot global layout listener that measures the holder's itemView against the RecyclerView's
 * current width, then lays it out at the origin with its measured size.
 */
package com.mimevik.app.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

class ViewHolderLayoutListener(private val recyclerView: RecyclerView, private val holder: RecyclerView.ViewHolder):
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removes itself first so it runs only once, after a layout pass has given the
        // RecyclerView its width.
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            recyclerView.width,
            View.MeasureSpec.EXACTLY
        )
        val heightSpec = View.MeasureSpec.makeMeasureSpec(
            recyclerView.height,
            View.MeasureSpec.UNSPECIFIED
        )
        // A MATCH_PARENT width becomes exactly the list width, and the height stays unconstrained
        // unless itemView sets a fixed one. itemView must already have layout params.
        val childWidthSpec: Int = ViewGroup.getChildMeasureSpec(
            widthSpec, 0, holder.itemView.layoutParams.width
        )
        val childHeightSpec: Int = ViewGroup.getChildMeasureSpec(
            heightSpec, 0, holder.itemView.layoutParams.height
        )
        holder.itemView.measure(childWidthSpec, childHeightSpec)
        holder.itemView.layout(
            0, 0, holder.itemView.measuredWidth,
            holder.itemView.measuredHeight
        )
    }
}
