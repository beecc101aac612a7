/*
 * RecyclerView adapter showing PanelItem entries as buttons, each inflated from one layout and
 * bound by ButtonViewHolder.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R

internal class PanelButtonAdapter : RecyclerView.Adapter<ButtonViewHolder>() {

    private var items: List<PanelItem> = ArrayList()

    /**
     * Keeps the caller's list reference and redraws every row, since no per-item diff is computed.
     */
    fun setItems(value: List<PanelItem>) {
        this.items = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.shake_sdk_item_panel_button, parent, false)

        return ButtonViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
        holder.bind(items[position])
    }

}
