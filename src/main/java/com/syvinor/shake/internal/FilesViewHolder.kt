/*
 * Shows a component's files in a horizontal RecyclerView inside a list row: bind wires the
 * component's callbacks into the FilesAdapter and then submits its items through submitFiles.
 */
package com.syvinor.shake.internal

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.helpers.SpeedyLinearLayoutManager

internal class FilesViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val filesRecycler: RecyclerView
    private val layoutManager: SpeedyLinearLayoutManager
    private val adapter: FilesAdapter

    lateinit var component: ComponentListItem

    init {
        filesRecycler = itemView.findViewById(R.id.shake_sdk_recycler_files)

        layoutManager = SpeedyLinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        adapter = FilesAdapter()

        filesRecycler.layoutManager = layoutManager
        // Nested scrolling is off so scroll gestures are left to the enclosing list.
        filesRecycler.isNestedScrollingEnabled = false
        filesRecycler.adapter = adapter
    }

    override fun bind() {
        // component must be assigned before bind; each adapter listener gets the callback shown,
        // e.g. image clicks call onItemRemove.
        adapter.setButtonClickListener(component.onAddPressed)
        adapter.setItemClickListener(component.onItemClick)
        adapter.setImageClickListener(component.onItemRemove)
        adapter.setVideoClickListener(component.onItemEdit)
        adapter.setOtherClickListener(component.onItemMove)

        submitFiles(component.items)
    }

    fun submitFiles(fileItems: List<ListItem2>) {
        // The new list is written back to component so a later bind shows it.
        component.items = fileItems

        // Checked before submitting; e.g. 2 shown items and a 3-item list scroll to the end, while
        // a shrinking or same-size list keeps the position.
        val shouldScrollToBottom = adapter.itemCount < fileItems.size
        adapter.submitList(fileItems)

        if (shouldScrollToBottom) {
            filesRecycler.scrollToPosition(adapter.itemCount)
        }
    }
}
