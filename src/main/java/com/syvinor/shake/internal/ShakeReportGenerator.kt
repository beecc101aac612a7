/*
 * Runs video collection, screenshot capture and report building as concurrent coroutines on the
 * Default dispatcher and packs the results into a new InvocationData. Each part can be skipped by
 * a flag, leaving its slot null, and showMessage stays false. The video part depends on
 * RecordingController calling the attached RecordingCallback, and the screenshot uses whatever
 * activity CurrentActivityProvider still references.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.internal.shake.recording.RecordingCallback
import com.syvinor.shake.internal.shake.recording.RecordingController
import com.syvinor.shake.report.ReportType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Collects the screen recording video path and takes screenshots.
 * Generates shake report data.
 */
internal class ShakeReportGenerator(
    private val screenProvider: CurrentActivityProvider,
    private val screenshotCapture: ScreenshotTaker,
    private val screenRecordingManager: RecordingController,
    private val shakeReportBuilder: ReportBuilder,
) {
    suspend fun buildShakeReport(takeScreenshot: Boolean = true, recordVideo: Boolean = true, includeReport: Boolean = true):
            InvocationData = withContext(Dispatchers.Default) {
        // The three async blocks are children of the withContext scope, so a failure in any of
        // them cancels the others and is rethrown from buildShakeReport.
        val deferredVideoPath = async {
            if (recordVideo) {
                awaitVideoPath()
            } else {
                null
            }
        }

        val deferredScreenshot = async {
            // Generate screenshot only if feature is not disabled
            if (takeScreenshot) {
                captureScreenshot()
            } else {
                null
            }
        }

        val deferredReportData = async {
            if (includeReport) {
                buildReport()
            } else {
                null
            }
        }

        val videoPath = deferredVideoPath.await()
        val screenshotPath = deferredScreenshot.await()
        InvocationData(
            deferredReportData.await(),
            screenshotPath,
            videoPath
        )
    }

    private fun buildReport(): ShakeReport {
        val report = ReportDataStore.getReportData().let {
            shakeReportBuilder.withReportData(it)
                .withReportType(ReportType.MANUAL)
                .build()
        }

        return report
    }

    /**
     * Suspends until the recording controller reports a finished path, which may be null; nothing
     * here times out.
     */
    private suspend fun awaitVideoPath(): String? = suspendCoroutine { cont ->
        screenRecordingManager.attachListener(object : RecordingCallback {
            override fun onRecordingFinished(path: String?) {
                cont.resume(path)
            }
        })
    }

    private fun captureScreenshot(): String? {
        // The activity is null when there is no reference or it has been collected, and that null
        // is passed on to takeScreenshot.
        val currentActivity = screenProvider.getActivityRef()?.get()

        return screenshotCapture.takeScreenshot(currentActivity)
    }

}
