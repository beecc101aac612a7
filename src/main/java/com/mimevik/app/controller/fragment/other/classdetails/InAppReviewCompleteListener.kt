package com.mimevik.app.controller.fragment.other.classdetails

/**
 * This class saves the review info in [ClassDetailsFragment.reviewInfo] and starts the UI flow for collecting a review.
 * To start the flow the review info and the fragment's activity must be used.
 */
class InAppReviewCompleteListener(fragment: ClassDetailsFragment, reviewManager: rd.f?) : cc.e_2<rd.a_2> {
    private val fragment: ClassDetailsFragment = fragment
    private val reviewManager: rd.b_2? = reviewManager

    override fun onComplete(task: cc.j_2<rd.a_2>) {
        if (task.o()) {
            // We can get the review info object
            fragment.reviewInfo = task.k()
            // The flow needs both an activity and a review manager. Without either, the review
            // info is still stored but no flow starts.
            if (fragment.activity != null && reviewManager != null) {
                val reviewInfo = fragment.reviewInfo
                val flow = fragment.activity?.let { (reviewManager as rd.f).a(it, reviewInfo) }
                flow!!.b(androidx.activity.o_2())
            }
        }
    }
}
