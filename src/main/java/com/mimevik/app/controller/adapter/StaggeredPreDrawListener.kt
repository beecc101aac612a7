/*
 * Adjusts one topic tile's staggered-grid layout just before its first draw, according to the view
 * type it was created for, then asks the layout manager to recompute span assignments. It removes
 * itself after that first call, so each item view is adjusted only once.
 */
package com.mimevik.app.controller.adapter

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

data class StaggeredPreDrawListener(private val itemView: View, private val state: Int, private val holder: TopicTileAdapter.TopicViewHolder, private val parent: ViewGroup) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        itemView.layoutParams?.let {
            (it as? StaggeredGridLayoutManager.LayoutParams)?.let { lp ->
                // 1: regular tile, 2: double-height featured tile, 3: full-span tile
                when (state) {
                    1 -> {
                        lp.isFullSpan = false
                    }
                    2 -> {
                        lp.isFullSpan = false
                        // The doubling applies to the height held in the current layout params;
                        // reassigning them on the next line makes the view take the new size.
                        lp.height *= 2
                        itemView.layoutParams = lp
                        holder.applyBackgroundImage()
                    }
                    3 -> {
                        lp.isFullSpan = true
                        holder.applyBackgroundImage()
                    }
                }

                (parent as? RecyclerView)?.let { rv ->
                    (rv.layoutManager as? StaggeredGridLayoutManager)?.let { lm ->
                        lm.invalidateSpanAssignments()
                    }
                }
            }
        }

        itemView.viewTreeObserver.removeOnPreDrawListener(this)
        // Returning true lets the pending draw go ahead.
        return true
    }
}
