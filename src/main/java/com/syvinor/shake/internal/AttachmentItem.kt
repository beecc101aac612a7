/*
 * Wraps an Attachment as a list item whose equality and hash come only from the attachment, so id
 * and itemType never affect comparisons.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Attachment

internal class AttachmentItem(id: String, val attachment: Attachment, itemType: Int = 1) :
    ListItem2(id, itemType) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AttachmentItem

        if (attachment != other.attachment) return false

        return true
    }

    override fun hashCode(): Int {
        return attachment.hashCode()
    }

}
