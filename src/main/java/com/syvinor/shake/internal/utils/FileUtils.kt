/*
 * File helpers for decoding bitmaps, MIME lookups, copying files and content URIs, recursive
 * deletion, and reading a content URI's name and size. Several helpers catch exceptions and return
 * null, false or 0 instead of throwing, so callers must check the result.
 */
package com.syvinor.shake.internal.utils

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

internal object FileUtils {

    @JvmStatic
    fun loadBitmap(file: String?): Bitmap? {
        return try {
            // decodeFile also returns null for a missing or undecodable file, so a null result
            // does not mean that an exception was logged.
            BitmapFactory.decodeFile(file)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logErrorWithThrowable("Failed loading image from storage", e)
            null
        }
    }

    @JvmStatic
    fun getMimeType(file: File): String? {
        val extension = getExtension(file)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    @JvmStatic
    fun fileExists(path: String): Boolean {
        return try {
            val file = File(path)
            file.exists()
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun getExtension(file: File): String {
        // Gives the text after the last dot: "archive.tar.gz" gives "gz", and a name without a dot
        // gives an empty string.
        return file.extension
    }

    @JvmStatic
    fun copyFile(
        src: File,
        dst: File,
        deleteOriginal: Boolean = false
    ): Boolean {
        return try {
            // Avoid copying if source and destination are same file.
            if (src == dst) {
                // Equal paths succeed without any I/O, and the source is kept even when
                // deleteOriginal is true.
                return true
            }
            if (!dst.exists()) {
                dst.createNewFile()
            }
            val input = FileInputStream(src)
            input.use {
                // Opening the stream truncates an existing dst, so its old contents are replaced,
                // not appended to.
                val output = FileOutputStream(dst)
                output.use {
                    val buffer = ByteArray(1024)
                    var read: Int
                    // Copies in 1 KB chunks until read returns -1; a 2500-byte source is written
                    // as 1024, 1024 and 452 bytes.
                    while (input.read(buffer).also { read = it } > 0) {
                        output.write(buffer, 0, read)
                    }
                }
            }
            if (deleteOriginal) {
                // Reached only after both streams are closed; the result of delete is ignored, so
                // true is still returned.
                src.delete()
            }
            true
        } catch (e: Exception) {
            Logger.logErrorWithThrowable("Failed copying file", e)
            false
        }
    }

    fun copyUriToFile(
        app: Application,
        uri: Uri,
        outputFile: File
    ): Boolean {
        try {
            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }
            val input = app.contentResolver.openInputStream(uri)
            input.use {
                val output = FileOutputStream(outputFile)
                output.use {
                    val buffer = ByteArray(1024)
                    var read: Int
                    // openInputStream may return null; the !! then throws inside the try, and the
                    // method returns false.
                    while (input!!.read(buffer).also { read = it } > 0) {
                        output.write(buffer, 0, read)
                    }
                }
            }
            return true
        } catch (e: Exception) {
            Logger.logErrorWithThrowable("Failed to copy uri", e)
            return false
        }
    }

    @JvmStatic
    fun deleteRecursive(fileOrDirectory: File?, preserveTopDir: Boolean): Boolean {
        // A null or already missing path counts as deleted.
        if (fileOrDirectory == null) return true
        if (!fileOrDirectory.exists()) return true
        if (fileOrDirectory.isDirectory) {
            val children = fileOrDirectory.list()
            if (children != null) {
                for (child in children) {
                    // Contents are removed even when preserveTopDir is true, which spares only the
                    // top directory. The first failed delete stops the walk and returns false,
                    // leaving later entries in place.
                    if (!deleteRecursive(File(fileOrDirectory, child), false)) return false
                }
            }
        }
        return if (!preserveTopDir) fileOrDirectory.delete() else true
    }

    @JvmStatic
    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    @JvmStatic
    fun getDisplayName(context: Context, uri: Uri): String? {
        var result: String? = null
        // Only content URIs are queried; all others go to the path fallback below.
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            try {
                val cursor = context.contentResolver.query(uri, null, null, null, null)
                cursor.use { cursor ->
                    if (cursor != null && cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        result = cursor.getString(index)
                    }
                }
            } catch (e: Exception) {
                Logger.logErrorWithThrowable("Failed fetching file name", e)
            }
        }
        if (result == null) {
            result = uri.path
            // Uses the last path segment, so a path "/docs/report.pdf" gives "report.pdf".
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result?.substring(cut + 1)
            }
        }
        return result
    }

    @JvmStatic
    fun getUriFileSize(context: Context, uri: Uri): Long {
        // Stays 0 for non-content URIs, an empty cursor or a failed query, so 0 can also mean the
        // size is unknown.
        var fileSize: Long = 0
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            try {
                val cursor = context.contentResolver.query(uri, null, null, null, null)
                cursor.use { cursor ->
                    if (cursor != null && cursor.moveToFirst()) {
                        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                        fileSize = cursor.getLong(sizeIndex)
                    }
                }
            } catch (e: Exception) {
                Logger.logErrorWithThrowable("Failed fetching file size", e)
            }
        }
        return fileSize
    }

    @JvmStatic
    fun getMimeTypeOfUri(application: Application, uri: Uri?): String? {
        return application.contentResolver.getType(uri!!)
    }

}
