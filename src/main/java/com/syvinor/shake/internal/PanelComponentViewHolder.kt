/*
 * Shows an ItemSection as a nested vertical list of panel buttons. The component must be assigned
 * before bind.
 */
package com.syvinor.shake.internal

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R

internal class PanelComponentViewHolder(itemView: View) : BaseViewHolder(itemView) {

    lateinit var component: ItemSection

    override fun bind() {
        // Each bind builds a new adapter from the section's items. Nested scrolling is turned off,
        // which leaves scrolling to the outer list.
        val adapter = PanelButtonAdapter()
        adapter.setItems(component.getItems())
        val listView = itemView.findViewById<RecyclerView>(R.id.shake_sdk_recycler_panel)
        listView.layoutManager = layoutManager
        listView.adapter = adapter
        listView.isNestedScrollingEnabled = false
        listView.clipToOutline = true
    }

    private val layoutManager = LinearLayoutManager(itemView.context)
}
