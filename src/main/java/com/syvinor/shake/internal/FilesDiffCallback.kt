/*
 * Tells ListAdapter how to diff attachment rows: rows match by itemId, same-class attachment rows
 * compare their attachments, and a changed attachment is handed on as the change payload that
 * FilesAdapter uses for a partial rebind.
 */
package com.syvinor.shake.internal

import androidx.recyclerview.widget.DiffUtil

internal class FilesDiffCallback : DiffUtil.ItemCallback<ListItem2>() {
    override fun areItemsTheSame(oldItem: ListItem2, newItem: ListItem2): Boolean {
        return oldItem.itemId == newItem.itemId
    }

    override fun areContentsTheSame(oldItem: ListItem2, newItem: ListItem2): Boolean {
        return when {
            oldItem is AttachmentItem && newItem is AttachmentItem -> {
                oldItem.attachment == newItem.attachment
            }
            oldItem is FilesVideoItem && newItem is FilesVideoItem -> {
                oldItem.attachment == newItem.attachment
            }
            oldItem is FilesOtherItem && newItem is FilesOtherItem -> {
                oldItem.attachment == newItem.attachment
            }
            else -> {
                // Any other pair, such as two button rows or rows of differing classes with the
                // same itemId, counts as unchanged.
                true
            }
        }
    }

    override fun getChangePayload(oldItem: ListItem2, newItem: ListItem2): Any? {

        val payload = when {
            oldItem is AttachmentItem && newItem is AttachmentItem -> {
                newItem.attachment
            }
            oldItem is FilesVideoItem && newItem is FilesVideoItem -> {
                newItem.attachment
            }
            oldItem is FilesOtherItem && newItem is FilesOtherItem -> {
                newItem.attachment
            }
            else -> {
                // The base default is null, so such a change gets a full rebind.
                super.getChangePayload(oldItem, newItem)
            }
        }
        return payload
    }
}
