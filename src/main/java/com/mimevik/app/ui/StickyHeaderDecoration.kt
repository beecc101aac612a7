/*
 * Draws nothing until a caller sets stickyHolder, whose itemView must already have a size, such as
 * the one ViewHolderLayoutListener gives. Each frame finds the row under the header and compares
 * its section with the row before it. It then rebinds the header to the first visible item's
 * section and draws it.
 */
package com.mimevik.app.ui

import android.graphics.Canvas
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.controller.adapter.SectionedAdapter

// Draws the current section header over the top of the list, pushing it up when the next section arrives
class StickyHeaderDecoration<HVH : RecyclerView.ViewHolder, VH : RecyclerView.ViewHolder>(adapter: BookableAdapter) :
    RecyclerView.ItemDecoration() {

    /**
     * The cast fails at construction if the adapter is not a SectionedAdapter.
     */
    private val adapter: SectionedAdapter<HVH, VH> = adapter as SectionedAdapter<HVH, VH>
    var stickyHolder: HVH? = null
    var stickyView: View? = null
    /**
     * Holds the last bound section type, not an adapter position.
     */
    var stickyPosition = -1

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val holder = stickyHolder ?: return
        
        val layoutManager = parent.layoutManager ?: return
        val topChild = if (layoutManager is LinearLayoutManager) {
            layoutManager.findFirstVisibleItemPosition()
        } else {
            parent.getChildAt(0)?.let {
                parent.findContainingViewHolder(it)?.absoluteAdapterPosition
            } ?: -1
        }

        if (topChild == -1) return

        val holderBottom = holder.itemView.bottom
        // Picks the row that straddles the header's bottom edge. If there is none, it keeps the
        // previous pick, and failing that takes the child at index topChild.
        stickyView = parent.children.filter { it.bottom > holderBottom }.firstOrNull { it.top <= holderBottom } ?: 
            stickyView ?: parent.getChildAt(topChild)
        val currentView = stickyView ?: return

        val currentViewHolder = parent.findContainingViewHolder(currentView)
        val currentViewPosition = currentViewHolder?.absoluteAdapterPosition ?: -1

        val currentHeaderType = adapter.getSectionType(currentViewPosition)
        val prevType =
            if (currentViewPosition > 0) {
                adapter.getSectionType(currentViewPosition - 1)
            } else {
                adapter.getSectionType(topChild)
            }

        // Stops when getSectionType reports NO_POSITION for the row before.
        if (prevType == RecyclerView.NO_POSITION) return

        val firstViewHeaderType = adapter.getSectionType(topChild)
        val holderToBind = stickyHolder
        if (firstViewHeaderType != RecyclerView.NO_POSITION && holderToBind != null) {
            adapter.bindHeader(holderToBind, firstViewHeaderType)
            if (firstViewHeaderType != stickyPosition) {
                stickyPosition = firstViewHeaderType
            }
        }

        // Different section types mean currentView starts a new section. While its top lies
        // between 0 and its height, the header is drawn right above it, so a 60 px row at top 40
        // puts the header at -20.
        if (prevType != currentHeaderType) {
            val viewTop = currentView.top - currentView.height
            if (currentView.top >= 0 && viewTop <= 0) {
                c.save()
                c.translate(0F, currentView.top.toFloat() - currentView.height.toFloat())
                stickyHolder?.itemView?.draw(c)
                c.restore()
                return
            }
        }

        c.save()
        c.translate(0F, 0F)
        stickyHolder?.itemView?.draw(c)
        c.restore()
    }
}
