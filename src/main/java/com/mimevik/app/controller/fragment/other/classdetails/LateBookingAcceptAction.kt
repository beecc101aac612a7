/*
 * Tracks the late-warning accepted event, then runs the given callback, always in that order.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class LateBookingAcceptAction(
    private val fragment: ClassDetailsFragment,
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        fragment.trackEvent("class_book_dialog_late_warning_accepted")
        callback.invoke()
    }
}
