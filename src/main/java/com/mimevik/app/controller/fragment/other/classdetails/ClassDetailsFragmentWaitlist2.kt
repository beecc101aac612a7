/*
 * Logs and tracks an attempt to join a class waitlist, reporting the class's waitlist count, which
 * is shown as 0 when it is null.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.ClassModel

internal class ClassDetailsFragmentWaitlist2(private val fragment: ClassDetailsFragment) : (ClassModel) -> Unit {

    override fun invoke(classModel: ClassModel) {
        val waitlistCount = classModel.waitlistCount
        val logMsg = "joinWaitlist: try, waitlistCount: ${waitlistCount ?: 0}"
        fragment.logInfo(logMsg)
        fragment.trackEvent("class_try_join_waitlist")
    }
}
