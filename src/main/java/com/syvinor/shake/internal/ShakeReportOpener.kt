/*
 * Starts ShakeActivity on the menu or report screen after readying the SDK for it. Each public
 * method first prompts the report sender about authentication, then stops if the SDK is disabled;
 * otherwise it marks the shake detector running, pauses the listener, stops touch tracking and
 * writes media paths and report into the shared invocationData before the activity starts.
 * openTicketScreen builds its report on a background coroutine and starts the activity from there.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.content.Intent
import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.internal.shake.recording.RecordingController
import com.syvinor.shake.ui.ShakeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Opens Shake Activity screens.
 */
internal class ShakeReportOpener(
    private val context: Context,
    private val featureFlagProvider: ShakeSettings,
    private val touchTracker: TouchTracker2,
    private val screenRecordingManager: RecordingController,
    private val invocationData: InvocationData,
    private val reportBuilder: ShakeReportGenerator,
) {

    /**
     * Optional; when null, opening a screen pauses nothing.
     */
    private var listener: ShakeFeatureCoordinator? = null

    /**
     * Coroutine scope used to build reports.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Sets shake report opener listener.
     */
    fun setListener(listener: ShakeFeatureCoordinator?) {
        this.listener = listener
    }

    /**
     * Opens Shake menu.
     */
    public fun openShakeMenu() {
        // Runs before the enabled check, so the sender is contacted even when the SDK is off.
        notifyRecordingStatus()
        if (!featureFlagProvider.isSdkEnabled()) {
            return
        }

        ShakeState.setShakeDetectorRunning(true)
        listener?.pause()
        screenRecordingManager.attachListener(null)
        touchTracker.stopTracking()

        // Cleared so a report from an earlier invocation is not carried into the menu.
        invocationData.videoPath = null
        invocationData.screenshotPath = null
        invocationData.shakeReport = null

        openActivity(0)
    }

    /**
     * Opens Shake report screen with selected media.
     */
    public fun openReport(screenshot: String, video: String, report: ShakeReport) {
        notifyRecordingStatus()
        if (!featureFlagProvider.isSdkEnabled()) {
            return
        }

        ShakeState.setShakeDetectorRunning(true)
        listener?.pause()
        screenRecordingManager.attachListener(null)
        touchTracker.stopTracking()

        invocationData.videoPath = video
        invocationData.screenshotPath = screenshot
        invocationData.shakeReport = report

        openActivity(1)
    }

    /**
     * Opens Shake ticket screen.
     */
    public fun openTicketScreen(takeScreenshot: Boolean, recordVideo: Boolean, includeReport: Boolean) {
        notifyRecordingStatus()
        if (!featureFlagProvider.isSdkEnabled()) {
            return
        }

        ShakeState.setShakeDetectorRunning(true)
        listener?.pause()
        // Unlike the other two methods, this leaves the recording controller's listener as it is.
        touchTracker.stopTracking()

        // Runs on the IO dispatcher, so the report build and the activity start happen off the
        // main thread and the method returns before either is done.
        scope.launch {
            val data = reportBuilder.buildShakeReport(takeScreenshot, recordVideo, includeReport)

            invocationData.videoPath = data.videoPath
            invocationData.screenshotPath = data.screenshotPath
            invocationData.shakeReport = data.shakeReport

            openActivity(1)
        }
    }

    private fun notifyRecordingStatus() {
        val reportSender = ServiceRegistry.getReportSender()
        if (!ShakeState.isAuthenticated()) {
            // The device and session ids are passed as client credentials; a null sender means
            // nothing is sent.
            reportSender?.fetchAccessTokenDelayed(
                clientId = ShakeState.getDeviceId(),
                clientSecret = ShakeState.getSessionId()
            )
        } else {
            reportSender?.registerAppAsync()
        }
    }

    private fun openActivity(screen: Int) {
        val shakeActivityIntent = Intent(context, ShakeActivity::class.java)
        // Starting an activity from a context that is not an Activity requires this flag.
        shakeActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // 0 selects the menu and 1 the report screen.
        shakeActivityIntent.putExtra("shakeScreen", screen)
        context.startActivity(shakeActivityIntent)
    }

}
