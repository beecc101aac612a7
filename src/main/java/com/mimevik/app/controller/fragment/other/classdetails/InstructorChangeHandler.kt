/*
 * Answers an InstructorView's rate request by showing an InstructorRatingDialog for that
 * instructor. A submitted rating goes through TrainerRatingCallback into RateInstructorAction,
 * which calls the fragment's onRatingSubmitted. RateDialogTrackAction calls trackScreen.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.dialog.InstructorRatingDialog
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.ui.InstructorView

internal class InstructorChangeHandler(
    private val activity: FragmentActivity,
    private val fragment: ClassDetailsFragment,
) : InstructorView.InstructorChangeListener {
    override fun onRateInstructor(instructor: InstructorModel) {
        InstructorRatingDialog(
            activity,
            instructor,
            TrainerRatingCallback(
                activity,
                fragment,
                RateInstructorAction(fragment),
            ),
            RateDialogTrackAction(fragment),
        ).show()
    }
}
