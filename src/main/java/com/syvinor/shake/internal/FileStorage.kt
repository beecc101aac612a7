/*
 * Resolves app-private directories for screenshots, videos, attachments, drawings and two kinds of
 * recording once, through Context.getDir, which creates any that are missing, and builds
 * timestamped file paths for new screenshots and videos.
 */
package com.syvinor.shake.internal

import android.content.Context
import com.syvinor.shake.internal.utils.FileUtils
import java.io.File

class FileStorage(private val context: Context) {

    private val screenshotsDirectory: File = context.getDir("screenshots", Context.MODE_PRIVATE)
    private val videosDirectory: File = context.getDir("videos", Context.MODE_PRIVATE)
    val attachmentsDirectory: File = context.getDir("attachments", Context.MODE_PRIVATE)
    val drawingsDirectory: File = context.getDir("drawings", Context.MODE_PRIVATE)
    val inAppRecordingDirectory: File = context.getDir("inapp_recording", Context.MODE_PRIVATE)
    val autoRecordingDirectory: File = context.getDir("auto_recording", Context.MODE_PRIVATE)

    /**
     * Only four directories are passed here; the in-app and auto recording directories are kept.
     */
    fun clearDirectories() {
        FileUtils.deleteRecursive(screenshotsDirectory, true)
        FileUtils.deleteRecursive(videosDirectory, true)
        FileUtils.deleteRecursive(attachmentsDirectory, true)
        FileUtils.deleteRecursive(drawingsDirectory, true)
    }

    /**
     * Returns a path without creating the file; a FileUtils.currentTimeMillis() value of 1700
     * gives screenshot1700.jpeg, and two calls that get the same value share one path.
     */
    fun createScreenshotPath(): String {
        val directory = context.getDir("screenshots", Context.MODE_PRIVATE)
        val fileName = "screenshot" + FileUtils.currentTimeMillis() + ".jpeg"
        return File(directory, fileName).absolutePath
    }

    fun createVideoPath(): String {
        val directory = context.getDir("videos", Context.MODE_PRIVATE)
        val fileName = "video" + FileUtils.currentTimeMillis() + ".mp4"
        return File(directory, fileName).absolutePath
    }
}
