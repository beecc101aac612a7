/*
 * Captures the given activity as a bitmap, masks it through ScreenshotMasker and saves it to a new
 * path from FileStorage, returning that path.
 */
package com.syvinor.shake.internal

import android.app.Activity
import com.syvinor.shake.internal.utils.ImageUtils
import com.syvinor.shake.internal.utils.Logger
import java.io.File

internal class ScreenshotTaker(
    private val filesProvider: FileStorage,
    private val screenshotObfuscator: ScreenshotMasker,
) {

    fun takeScreenshot(activity: Activity?): String {
        var screenshotPath = ""

        try {
            screenshotPath = filesProvider.createScreenshotPath()
            val screenshotBitmap = ScreenshotCapturer.captureActivity(activity)
            screenshotObfuscator.maskScreenshot(screenshotBitmap)
            ImageUtils.saveBitmap(screenshotBitmap, File(screenshotPath), 80)
        } catch (e: Exception) {
            Logger.logErrorWithThrowable("Taking screenshot failed.", e)
        }

        return screenshotPath
    }
}
