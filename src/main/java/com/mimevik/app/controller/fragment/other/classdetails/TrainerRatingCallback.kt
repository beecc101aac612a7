/*
 * Turns each of the three choices in the instructor rating dialog into a fragment.submitRating
 * call. Each call passes the instructor's id, a fixed value ("like", "heart" or "ignored"), the
 * dialog and the caller's callback. It then calls k_2.b1 with the activity, the same tap event
 * name and an empty Bundle. The three handlers differ only in the rating value.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import android.os.Bundle
import com.mimevik.app.controller.dialog.InstructorRatingDialog
import com.mimevik.app.model.InstructorModel

class TrainerRatingCallback(
    private val activity: Activity?,
    private val fragment: ClassDetailsFragment,
    private val callback: (Int, Int, String) -> Unit
) : InstructorRatingDialog.RatingListener {
    override fun onThumbsUp(
        instructor: InstructorModel,
        dialog: InstructorRatingDialog
    ) {
        val params = Bundle()
        val instructorId = instructor.id
        fragment.submitRating(instructorId, "like", dialog, callback)
        // The activity is passed as given and may be null. This call comes after submitRating, and
        // the Bundle carries no extra parameters.
        kotlin.jvm.internal.k_2.b1(activity, "app_event_tap_rate_trainer_button", params)
    }

    override fun onHeart(
        instructor: InstructorModel,
        dialog: InstructorRatingDialog
    ) {
        val params = Bundle()
        val instructorId = instructor.id
        fragment.submitRating(instructorId, "heart", dialog, callback)
        kotlin.jvm.internal.k_2.b1(activity, "app_event_tap_rate_trainer_button", params)
    }

    override fun onRatherNot(
        instructor: InstructorModel,
        dialog: InstructorRatingDialog
    ) {
        val params = Bundle()
        val instructorId = instructor.id
        fragment.submitRating(instructorId, "ignored", dialog, callback)
        kotlin.jvm.internal.k_2.b1(activity, "app_event_tap_rate_trainer_button", params)
    }
}
