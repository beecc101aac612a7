/*
 * Holds one attachment's file paths, name, type and its drawing and blur canvas elements, and
 * classes it by MIME type as image, video or other.
 */
package com.syvinor.shake.internal.data

import com.syvinor.shake.internal.view.CanvasElement
import java.util.UUID

data class Attachment(
    var originalFile: String = "",
    var editingFile: String = "",
    var fileName: String = "",
    var fileExt: String = "",
    var mimeType: String = "",
    var drawings: ArrayList<CanvasElement> = arrayListOf(),
    var blurs: ArrayList<CanvasElement> = arrayListOf(),
    val id: String = UUID.randomUUID().toString()
) {
    fun isImage(): Boolean {
        return mimeType.contains("image")
    }

    fun isVideo(): Boolean {
        return mimeType.contains("video")
    }

    /**
     * Both checks are substring matches, so an empty mimeType matches neither and counts as other.
     */
    fun isOther(): Boolean {
        return !isVideo() && !isImage()
    }
}
