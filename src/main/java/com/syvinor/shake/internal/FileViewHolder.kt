/*
 * Row for an attachment that shows its file name and extension. Clicks on the row and on its
 * remove button pass the row's adapter position to optional callbacks.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.utils.setOnSafeClickListener

internal class FileViewHolder(
    itemView: View,
    private val onItemClick: ((Int) -> Unit)?,
    private val onRemoveClick: ((Int) -> Unit)?,
) : RecyclerView.ViewHolder(itemView) {

    private val removeButton: RelativeLayout = itemView.findViewById(R.id.shake_sdk_remove_file)
    private val fileNameView: TextView = itemView.findViewById(R.id.shake_sdk_attachment_file_name)
    private val fileExtView: TextView = itemView.findViewById(R.id.shake_sdk_attachment_file_ext)

    /**
     * The listeners are set once, when the holder is created. They read adapterPosition when
     * clicked, so they follow the row after it moves without a rebind.
     */
    init {
        itemView.setOnSafeClickListener {
            // If the callback is null, the click does nothing.
            onItemClick?.invoke(adapterPosition)
        }

        removeButton.setOnSafeClickListener {
            onRemoveClick?.invoke(adapterPosition)
        }
    }

    fun bindAttachment(attachment: Attachment) {
        fileNameView.text = attachment.fileName
        fileExtView.text = attachment.fileExt
    }
}
