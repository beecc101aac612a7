/*
 * Turns file paths and content URIs into Attachment records. createAttachment copies a URI's
 * content into the attachments directory, downscales image copies, then picks the image, video or
 * generic builder by checking whether the URI's MIME type contains "image" or "video". Each
 * builder returns null when the path does not exist. It takes the name, the extension and a MIME
 * type guessed from the extension, using an empty string when the extension is unknown. Only the
 * image builder makes a second copy in the drawings directory and passes that copy's path, where
 * the other builders pass the original path twice.
 */
package com.syvinor.shake.internal

import android.app.Application
import android.net.Uri
import android.webkit.MimeTypeMap
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.utils.FileUtils
import com.syvinor.shake.internal.utils.ImageUtils
import java.io.File

internal class AttachmentCreator(
    private val application: Application,
    private val filesProvider: FileStorage,
) {
    private val mimeTypeMap: MimeTypeMap = MimeTypeMap.getSingleton()

    /**
     * The copy keeps the source's file name, so two sources with the same name map to the same
     * destination; mkdir creates only the final directory level.
     */
    private fun copyToEditingFile(filePath: String): File {
        val drawingsDir = filesProvider.drawingsDirectory
        if (!drawingsDir.exists()) {
            drawingsDir.mkdir()
        }
        val srcFile = File(filePath)
        val dstFile = File(drawingsDir, srcFile.name)
        FileUtils.copyFile(srcFile, dstFile)
        return dstFile
    }

    fun createImageAttachment(filePath: String): Attachment? {
        if (!FileUtils.fileExists(filePath)) {
            return null
        }
        val fileName = File(filePath).nameWithoutExtension
        val fileType = File(filePath).extension
        // getMimeTypeFromExtension returns null for unknown extensions, so "png" gives "image/png"
        // but an extension with no mapping, or no extension at all, gives "".
        val mimeType = mimeTypeMap.getMimeTypeFromExtension(fileType) ?: ""
        val editingFilePath = copyToEditingFile(filePath).absolutePath
        return Attachment(filePath, editingFilePath, fileName, fileType, mimeType)
    }

    fun createFileAttachment(filePath: String): Attachment? {
        if (!FileUtils.fileExists(filePath)) {
            return null
        }
        val fileName = File(filePath).nameWithoutExtension
        val fileType = File(filePath).extension
        val mimeType = mimeTypeMap.getMimeTypeFromExtension(fileType) ?: ""
        return Attachment(filePath, filePath, fileName, fileType, mimeType)
    }

    fun createVideoAttachment(filePath: String): Attachment? {
        if (!FileUtils.fileExists(filePath)) {
            return null
        }
        val fileName = File(filePath).nameWithoutExtension
        val fileType = File(filePath).extension
        val mimeType = mimeTypeMap.getMimeTypeFromExtension(fileType) ?: ""
        return Attachment(filePath, filePath, fileName, fileType, mimeType)
    }

    private fun copyUriToFile(uri: Uri): File {
        // If the display name is missing, or reduces to nothing, the name falls back to
        // "attachment_" followed by the current millisecond time.
        val filename = fileNameOf(FileUtils.getDisplayName(application, uri) ?: "")
            .ifEmpty { "attachment_" + System.currentTimeMillis() }
        val dstFile = File(filesProvider.attachmentsDirectory, filename)
        FileUtils.copyUriToFile(application, uri, dstFile)
        // compress bitmaps before moving further
        if (FileUtils.getMimeTypeOfUri(application, uri)?.contains("image") == true) {
            compressImage(dstFile)
        }
        return dstFile
    }

    /**
     * File(...).name keeps only the last path part, so "a/b/c.png" becomes "c.png" and the copy
     * stays inside the attachments directory. "." and ".." are turned into "" so that the caller
     * uses its timestamp fallback.
     */
    private fun fileNameOf(displayName: String): String {
        val name = File(displayName).name
        return if (name == "." || name == "..") "" else name
    }

    fun createAttachment(uri: Uri): Attachment? {
        val attachmentFilePath = copyUriToFile(uri).absolutePath
        // The MIME type is read from the URI again. When the URI reports none, the empty string
        // matches neither branch and the generic file builder is used.
        val mimeType = FileUtils.getMimeTypeOfUri(application, uri) ?: ""
        // The "image" check comes first, so a type containing both substrings is treated as an
        // image.
        return when {
            mimeType.contains("image") -> {
                createImageAttachment(attachmentFilePath)
            }

            mimeType.contains("video") -> {
                createVideoAttachment(attachmentFilePath)
            }

            else -> {
                createFileAttachment(attachmentFilePath)
            }
        }
    }

    private fun compressImage(file: File) {
        try {
            // The copy is reloaded through loadScaledBitmap with 800 and 600 and written back over
            // the same file. Any exception leaves the unscaled copy in place.
            val bitmap = ImageUtils.loadScaledBitmap(file.absolutePath, 800, 600)
            ImageUtils.saveBitmap(bitmap, file, 100)
        } catch (ex: Exception) {
            // image can't be compressed, continue without compression
        }
    }
}
