/*
 * Mutable holder for the outcome of one invocation: an optional report, screenshot and video
 * paths, and a flag. ShakeReportGenerator fills it, clear resets every field to its constructor
 * default, and equality and hashing cover all four fields.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.ShakeReport

internal class InvocationData(
    var shakeReport: ShakeReport? = null,
    var screenshotPath: String? = null,
    var videoPath: String? = null,
    var showMessage: Boolean = false
) {

    fun clear() {
        shakeReport = null
        screenshotPath = null
        videoPath = null
        showMessage = false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvocationData) return false

        if (shakeReport != other.shakeReport) return false
        if (screenshotPath != other.screenshotPath) return false
        if (videoPath != other.videoPath) return false
        return showMessage == other.showMessage
    }

    /**
     * Fields are mutable, so changing one after using the object as a hash set entry or map key
     * breaks lookup. Example: all nulls with showMessage true gives 0, 0, 0, then 31*0+1 = 1.
     */
    override fun hashCode(): Int {
        var result = shakeReport?.hashCode() ?: 0
        result = 31 * result + (screenshotPath?.hashCode() ?: 0)
        result = 31 * result + (videoPath?.hashCode() ?: 0)
        result = 31 * result + (if (showMessage) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ShakeInvocationData(shakeReport=$shakeReport, " +
                "screenshotPath=$screenshotPath, videoPath=$videoPath, isShowMessage=" +
                "$showMessage)"
    }

}
