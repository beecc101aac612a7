/*
 * Submit click handler that stores the device model and OS release in the view model, calls k_2.b1
 * with the activity and an event name when an activity exists, and then submits.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.os.Build
import android.os.Bundle
import android.view.View
import kotlin.jvm.internal.k_2

private class UiSubmitClickListener(
    private val fragment: MoreTabSendFeedbackFragment,
) : (View) -> Unit {
    override fun invoke(v: View)
    {
        // These two calls come before submitFeedback because it reads device and OS when it builds
        // the request. When vM is null, every step is skipped.
        fragment.vM?.deviceUpdate(Build.MODEL)
        fragment.vM?.osUpdate(Build.VERSION.RELEASE)
        fragment.activity?.let { k_2.b1(it, "app_event_submit_feedback", Bundle()) }
        fragment.vM?.submitFeedback()
    }
}
