package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.ShakeReport

/**
 * Prepares a shake report by attaching touch events and user input,
 * then hands it to the ReportManager.
 */
internal class ReportSubmitter(
    private val userInputProcessor: ReportInputMapper,
    private val touchTracker: TouchTracker2,
    private val reportManager: ReportManager
) {

    /**
     * Prepares and sends a shake report by attaching touch events,
     * applying user input, and dispatching through ReportManager.
     *
     * @param shakeReport the base shake report to enrich and send
     * @param shakeReportInput user-provided data to apply, if any
     */
    fun sendReport(shakeReport: ShakeReport, shakeReportInput: ShakeReportInput? = null) {
        attachTouchEvent(shakeReport)
        if (shakeReportInput != null) {
            userInputProcessor.applyUserInput(shakeReport, shakeReportInput)
        }
        reportManager.sendReport(shakeReport, null)
    }

    private fun attachTouchEvent(shakeReport: ShakeReport) {
        val crashReport = shakeReport.isCrashReport
        if (crashReport) {
            val crashTouchEvent = touchTracker.getTouchEventForCrash()
            if (crashTouchEvent != null) {
                shakeReport.activityHistory?.addTouchEvent(crashTouchEvent)
            }
        } else if (!crashReport) {
            val lastTouchEvent = touchTracker.getLastTouchEvent()
            if (lastTouchEvent != null) {
                shakeReport.activityHistory?.addTouchEvent(lastTouchEvent)
            }
        }
    }
}
