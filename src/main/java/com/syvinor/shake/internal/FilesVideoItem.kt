/*
 * List entry that wraps a video attachment, with view type 2 by default.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Attachment

internal class FilesVideoItem(id: String, val attachment: Attachment, viewType: Int = 2) : ListItem2(id, viewType) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so a FilesOtherItem holding the same attachment is never
        // equal to this entry, and ids are ignored.
        if (other?.javaClass != javaClass) return false

        other as FilesVideoItem

        if (attachment != other.attachment) return false

        return true
    }

    override fun hashCode(): Int {
        return attachment.hashCode()
    }
}
