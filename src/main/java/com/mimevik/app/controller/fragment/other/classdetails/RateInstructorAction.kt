/*
 * Forwards the three rating values to the fragment's onRatingSubmitted unchanged and in the same
 * order.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class RateInstructorAction(
    private val fragment: ClassDetailsFragment,
) : Function3<Int, Int, String, Unit> {
    override fun invoke(trackingType: Int, instructorId: Int, rateType: String) {
        fragment.onRatingSubmitted(trackingType, instructorId, rateType)
    }
}
