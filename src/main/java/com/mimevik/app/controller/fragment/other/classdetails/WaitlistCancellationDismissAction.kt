/*
 * Calls trackScreen only and leaves the waitlist entry as it is.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class WaitlistCancellationDismissAction(
    private val fragment: ClassDetailsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.trackScreen()
    }
}
