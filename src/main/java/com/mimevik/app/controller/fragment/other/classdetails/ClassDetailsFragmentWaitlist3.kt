/*
 * Handles a completed waitlist join: it logs the waitlist position (0 when missing), tracks the
 * event and shows the assignment dialog, whose callback tracks the screen again.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.controller.dialog.WaitlistAssignmentDialog
import com.mimevik.app.model.ClassModel

internal class ClassDetailsFragmentWaitlist3(private val fragment: ClassDetailsFragment) : (ClassModel) -> Unit {

    override fun invoke(classModel: ClassModel) {
        val waitlistPosition = classModel.waitlist?.position
        val logMsg = "joinWaitlist: completed, waitlistPosition: ${waitlistPosition ?: 0}"
        fragment.logInfo(logMsg)
        fragment.trackEvent("class_waitlisted")
        // activity is null once the fragment is detached, so the dialog is skipped while the
        // logging and tracking above still happen.
        fragment.activity?.let { activity ->
            val position = classModel.waitlistPosition()
            WaitlistAssignmentDialog(position, activity) {
                fragment.trackScreen()
            }.show()
        }
    }
}
