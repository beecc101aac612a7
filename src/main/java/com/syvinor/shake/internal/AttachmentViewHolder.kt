/*
 * Binds one attachment row: shows a preview image and forwards taps on the row and on its remove
 * control to optional callbacks as an adapter position, with showAttachment called when binding.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.utils.FileUtils
import com.syvinor.shake.internal.utils.setOnSafeClickListener

internal class AttachmentViewHolder(
    itemView: View, private val onItemClick: ((Int) -> Unit)?,
    private val onRemoveClick: ((Int) -> Unit)?,
) : RecyclerView.ViewHolder(itemView) {
    private val removeButton: RelativeLayout = itemView.findViewById(R.id.shake_sdk_remove_file)
    private val imagePreview: ImageView = itemView.findViewById(R.id.shake_sdk_image_preview)

    /**
     * Listeners read adapterPosition at click time, so a callback gets the row's current position
     * rather than the one it was bound at.
     */
    init {
        itemView.setOnSafeClickListener {
            onItemClick?.invoke(adapterPosition)
        }

        removeButton.setOnSafeClickListener {
            onRemoveClick?.invoke(adapterPosition)
        }

        imagePreview.scaleType = ImageView.ScaleType.FIT_CENTER
        imagePreview.adjustViewBounds = true
    }

    fun showAttachment(attachment: Attachment) {
        imagePreview.setImageBitmap(FileUtils.loadBitmap(attachment.editingFile))
    }
}
