/*
 * Tracks the late-warning dismissed event, then calls trackScreen, without running any booking
 * callback.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class LateBookingDismissAction(
    private val fragment: ClassDetailsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.trackEvent("class_book_dialog_late_warning_dismissed")
        fragment.trackScreen()
    }
}
