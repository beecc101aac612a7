/*
 * Calls trackScreen. WaitlistSpotClickAction passes it to WaitlistAssignmentRulesDialog.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class WaitlistSpotTrackAction(
    private val fragment: ClassDetailsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.trackScreen()
    }
}
