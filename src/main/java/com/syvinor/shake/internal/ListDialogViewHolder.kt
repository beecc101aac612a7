/*
 * Fills one list dialog row with an item's icon and text and passes clicks on the row to a
 * callback.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.setOnSafeClickListener

class ListDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each bind replaces the click listener, so a recycled row reports its newest item; with a
     * null callback a click does nothing.
     */
    fun bind(listDialogItem: ListDialogItem, onItemClick: ((ListDialogItem) -> Unit)?) {
        itemView.setOnSafeClickListener {
            onItemClick?.invoke(listDialogItem)
        }
        val iconView = itemView.findViewById<ImageView>(R.id.shake_sdk_list_dialog_icon)
        val textView = itemView.findViewById<TextView>(R.id.shake_sdk_list_dialog_text)
        iconView.setImageResource(listDialogItem.icon)
        textView.text = listDialogItem.text
    }
}
