package com.mimevik.app.controller.fragment.other.classdetails

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/**
 * This class saves the review info in [ClassDetailsFragment.reviewInfo] and starts the UI flow for collecting a review.
 * To start the flow the review info and the fragment's activity must be used.
 */
class InAppReviewCompleteListener(fragment: ClassDetailsFragment, reviewManager: ReviewManager?) : OnCompleteListener<ReviewInfo> {
    private val fragment: ClassDetailsFragment = fragment
    private val reviewManager: ReviewManager? = reviewManager

    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            // We can get the review info object
            fragment.reviewInfo = task.result
            // The flow needs both an activity and a review manager. Without either, the review
            // info is still stored but no flow starts.
            if (fragment.activity != null && reviewManager != null) {
                val reviewInfo = fragment.reviewInfo
                val flow = fragment.activity?.let { reviewManager.launchReviewFlow(it, reviewInfo) }
                flow!!.addOnCompleteListener { }
            }
        }
    }
}
