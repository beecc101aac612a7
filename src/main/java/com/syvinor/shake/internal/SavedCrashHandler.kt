package com.syvinor.shake.internal

import android.app.Activity
import com.syvinor.shake.R
import com.syvinor.shake.internal.helpers.LifecycleCallbacks
import com.syvinor.shake.internal.shake.recording.RecordingPathHandler
import com.syvinor.shake.internal.utils.AndroidUtils
import com.syvinor.shake.internal.utils.FileUtils
import com.syvinor.shake.internal.utils.Logger

/**
 * Shows a dialog for a crash saved by an earlier run, or sends that crash right away, when a
 * regular activity starts. It keeps running on every start until crashProvider stops reporting a
 * crash file.
 */
internal class SavedCrashHandler(
    private val crashProvider: CrashReportStorage,
    private val screenRecordingMerger: RecordingPathHandler,
    private val featureFlagProvider: ShakeSettings,
    private val invocationLifecycleObserver: ShakeInvocationHandler,
    private val shakeReportOpener: ShakeReportOpener,
    private val shakeReportSender: ReportSubmitter,
) : LifecycleCallbacks() {

    private var localVideoPath: String? = null
    private var activeDialog: MessageDialog? = null

    fun hasActiveDialog(): Boolean {
        return activeDialog != null
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        try {
            if (!AndroidUtils.isRegularActivity(activity)) {
                // Only start a Shake screen over a regular activity
                return
            }
            if (!crashProvider.hasCrashFile()) return
            // The null check stops a later start from repeating this while a found video path is
            // still waiting to be sent or opened.
            if (crashProvider.isVideoSendEnabled() && localVideoPath == null) {
                // Set path only if video is enabled
                val videoPath = crashProvider.getVideoFile().absolutePath
                // The recording path is set even when the file is missing; only the local video
                // path depends on the file existing.
                screenRecordingMerger.setPath(videoPath)
                // Set local path only if video really exists
                if (FileUtils.fileExists(videoPath)) {
                    localVideoPath = videoPath
                }
            }
            if (featureFlagProvider.isScreenshotEnabled()) {
                // Show crash dialog if feature is enabled
                showCrashDialog(activity)
            } else {
                // Automatically send crash report
                sendSavedReport()
            }
        } catch (e: Exception) {
            // Any failure is logged and swallowed, so a broken saved crash never throws out of the
            // host's activity callback.
            Logger.logError("Failed to handle saved crash.")
        }
    }

    private fun showCrashDialog(activity: Activity) {
        // Dismiss the previous dialog, if any
        activeDialog?.dismiss()
        val dialog = MessageDialog(
            iconResId = R.drawable.shake_sdk_ic_crash_detected,
            title = activity.getString(R.string.shake_sdk_dialog_crash_title),
            message = activity.getString(R.string.shake_sdk_dialog_crash_message),
            buttonText = activity.getString(R.string.shake_sdk_dialog_crash_button),
            onConfirm = {
                openSavedReport()
                invocationLifecycleObserver.onActivityResumed(activity)
            },
            onDismiss = {
                sendSavedReport()
                invocationLifecycleObserver.onActivityResumed(activity)
            }
        )
        // This is stored before initDialog, so hasActiveDialog returns true even if no holder is
        // created and nothing is shown.
        activeDialog = dialog
        dialog.initDialog(activity).show()
    }

    /**
     * If loadReport returns null, nothing is sent and localVideoPath and activeDialog keep their
     * values.
     */
    private fun sendSavedReport() {
        val report = crashProvider.loadReport()
        report?.let {
            it.localVideo = localVideoPath
            shakeReportSender.sendReport(it)
            // Reset after sending so the next saved crash looks for its video again on activity
            // start.
            localVideoPath = null
            activeDialog = null
        }
    }

    private fun openSavedReport() {
        val report = crashProvider.loadReport()
        report?.let {
            // Read before the field is cleared, because the opener still needs the original
            // screenshot path.
            val screenshot = it.localScreenshot
            // Clear the local paths on the report; they are passed to the opener separately
            it.localVideo = ""
            it.localScreenshot = ""
            shakeReportOpener.openReport(screenshot.orEmpty(), localVideoPath.orEmpty(), it)
            localVideoPath = null
            activeDialog = null
        }
    }
}
