/*
 * Feeds a RecyclerView with ListDialogItem rows, inflating one list-item layout per row and
 * passing each item and the current click callback to ListDialogViewHolder.bind. The listener is
 * read at bind time, so rows already bound keep the old callback until they rebind.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R

internal class BottomSheetListAdapter : RecyclerView.Adapter<ListDialogViewHolder>() {

    var items: List<ListDialogItem> = ArrayList()
        set(value) {
            field = value
            // Redraws every row, because no diff against the old list is computed.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    private var onItemClickListener: ((item: ListDialogItem) -> Unit)? = null
    fun setOnItemClickListener(listener: ((item: ListDialogItem) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListDialogViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.shake_sdk_bottom_sheet_dialog_list_item,
            parent, false
        )
        return ListDialogViewHolder(view)
    }

    override fun onBindViewHolder(holder: ListDialogViewHolder, position: Int) {
        holder.bind(items[position], onItemClickListener)
    }
}
