/*
 * Shows an InstructorRatingDialog for one instructor at a time, taking each from the iterator.
 * Each dialog gets a TrainerRatingCallback wrapping a new instance of this class over the same
 * iterator object, so that instance starts after the instructor just taken. When nothing is left,
 * the class score, instructor score and rate type received go to fragment.onRatingSubmitted.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import com.mimevik.app.controller.dialog.InstructorRatingDialog
import com.mimevik.app.model.InstructorModel

internal class ClassDetailsFragmentRateNextInstructor constructor(
    private val activity: Activity,
    private val fragment: ClassDetailsFragment,
    private val instructors: Iterator<InstructorModel>
): (Int, Int, String) -> Unit {
    override operator fun invoke(
        classReview: Int, instructorReview: Int, rateType: String
    ) {
        // An empty iterator shows no dialog and submits at once.
        if (instructors.hasNext()) {
            InstructorRatingDialog(
                activity,
                instructors.next(),
                TrainerRatingCallback(
                    activity, fragment,
                    ClassDetailsFragmentRateNextInstructor(
                        activity, fragment, instructors
                    )
                ),
                RateDialogTrackAction(fragment)
            ).show()
        } else {
            fragment.onRatingSubmitted(classReview, instructorReview, rateType)
        }
    }
}
