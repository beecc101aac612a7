/*
 * Calls trackScreen. InstructorChangeHandler passes it to InstructorRatingDialog next to the
 * rating callback.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class RateDialogTrackAction(
    private val fragment: ClassDetailsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.trackScreen()
    }
}
