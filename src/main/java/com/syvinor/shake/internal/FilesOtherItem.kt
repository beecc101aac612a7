/*
 * List entry that wraps an attachment, with view type 3 by default.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Attachment

internal class FilesOtherItem(id: String, val attachment: Attachment, viewType: Int = 3) : ListItem2(id, viewType) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality and hash use only the attachment and the exact class, so entries with different
        // ids but the same attachment are equal.
        if (other?.javaClass != javaClass) return false

        other as FilesOtherItem

        if (attachment != other.attachment) return false

        return true
    }

    override fun hashCode(): Int {
        return attachment.hashCode()
    }
}
