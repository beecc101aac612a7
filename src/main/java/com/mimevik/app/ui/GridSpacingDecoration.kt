package com.mimevik.app.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

// Horizontal list: 'spacing' between items, no top padding; the ends depend on leftEdge/rightEdge
// Vertical list: 'spacing' between items; left/right depend on leftEdge/rightEdge
// Grid: 'spacing' (or the overrides) applied to the left, right, top, and bottom
class GridSpacingDecoration
/*
 * Spacing controls the amount of padding that will be applied between items
 * Bottom/Left/Right can be overridden
 */
(private val spacing: Int) : RecyclerView.ItemDecoration() {
    var bottomOverride: Int? = null
    var leftOverride: Int? = null
    var rightOverride: Int? = null

    // Whether the left/right sides always get their override, or 'spacing' when there is none
    var leftEdge = false
    var rightEdge = false

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildViewHolder(view).adapterPosition
        val itemCount = state.itemCount
        val layoutManager = parent.layoutManager
        when {
            // Checked first because a vertical grid cannot scroll horizontally and would otherwise
            // take the vertical branch.
            layoutManager is GridLayoutManager ||
            layoutManager is StaggeredGridLayoutManager -> setGridItemOffsets(outRect, itemPosition, itemCount)
            // Vertical is the fallback, also when there is no layoutManager
            layoutManager?.canScrollHorizontally() != true -> setVerticalItemOffsets(outRect, itemPosition, itemCount)
            else -> setHorizontalItemOffsets(outRect, itemPosition, itemCount)
        }
    }

    private fun setHorizontalItemOffsets(
        outRect: Rect,
        itemPosition: Int,
        itemCount: Int
    ) {
        // With spacing 8 and no edges or overrides, every item but the first gets 8 on the left
        // and the right stays 0, so 8 lands only between items.
        outRect.left = when {
            leftEdge -> leftOverride ?: spacing
            itemPosition == 0 -> leftOverride ?: 0
            else -> spacing
        }

        outRect.right = when {
            rightEdge -> rightOverride ?: spacing
            itemPosition == itemCount - 1 -> rightOverride ?: 0
            else -> 0
        }

        outRect.top = 0
        outRect.bottom = bottomOverride ?: 0
    }

    private fun setVerticalItemOffsets(
        outRect: Rect,
        itemPosition: Int,
        itemCount: Int
    ) {
        // Without edge mode an override still applies; only the fallback changes from spacing to
        // 0.
        outRect.left = if (leftEdge) leftOverride ?: spacing else leftOverride ?: 0
        outRect.right = if (rightEdge) rightOverride ?: spacing else rightOverride ?: 0

        // Spacing goes above every item but the first, so each gap is counted once.
        outRect.top = if ((itemPosition == 0)) 0 else spacing
        // Only the last item gets bottomOverride, as space below the list.
        outRect.bottom = if ((itemPosition == itemCount - 1)) bottomOverride ?: 0 else 0
    }

    private fun setGridItemOffsets(
        outRect: Rect,
        itemPosition: Int,
        itemCount: Int
    ) {
        // Every side gets padding, so neighbouring items sit two paddings apart: 16 for spacing 8
        // with no overrides.
        outRect.left = leftOverride ?: spacing
        outRect.right = rightOverride ?: spacing

        outRect.top = spacing
        outRect.bottom = bottomOverride ?: spacing
    }
}
