/*
 * Starts sending a report with recorded files attached, once a configuration is present and
 * reporting is permitted. The recording and voice note are merged into one ShakeReportData and
 * handed, with the collaborators this class holds, to a SilentReportTask, which does the work when
 * executed.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.ShakeReportConfiguration
import com.syvinor.shake.report.ShakeFile
import com.syvinor.shake.report.ShakeReportData

internal class ReportSender(
    private val reportBuilder: ReportBuilder,
    private val screenProvider: CurrentActivityHolder2,
    private val featureFlagProvider: ShakeSettings,
    private val screenshotCapture: ScreenshotTaker,
    private val reportManager: ReportManager,
    private val lifecycleObserver: ShakeInvocationHandler
) {

    fun sendReport(
        description: String?,
        voiceNote: ShakeReportData?,
        screenRecording: ShakeReportData?,
        configuration: ShakeReportConfiguration?,
    ) {
        // A null configuration or disallowed reporting drops the request silently, and no task is
        // created.
        if (configuration == null || !featureFlagProvider.isReportingAllowed()) {
            return
        }

        val attachments = mergeAttachments(screenRecording, voiceNote)

        val reportTask = SilentReportTask(
            description, attachments, configuration,
            reportBuilder,
            screenshotCapture,
            screenProvider,
            reportManager,
            lifecycleObserver
        )

        reportTask.execute()
    }

    private fun mergeAttachments(
        audio: ShakeReportData?,
        video: ShakeReportData?,
    ): ShakeReportData {

        val audioFiles = audio?.attachedFiles()
        val videoFiles = video?.attachedFiles()

        // Files of the first argument come before those of the second; a null argument adds
        // nothing, so two nulls give an empty list.
        val joinedList = ArrayList<ShakeFile>()
        audioFiles?.let { joinedList.addAll(it) }
        videoFiles?.let { joinedList.addAll(it) }

        return ShakeReportData { joinedList }
    }
}
