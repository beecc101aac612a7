/*
 * Receives the result of the Play review request started in ReferAFriendFragment.onResume, stores
 * the ReviewInfo on the fragment and launches the review flow while the fragment is attached; a
 * failed request is ignored.
 */
package app.referrals

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class ReviewCompleteListener(
    private val fragment: ReferAFriendFragment,
    private val reviewManager: ReviewManager?
) : OnCompleteListener<ReviewInfo> {

    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            // We can get the ReviewInfo object
            fragment.reviewInfo = task.result
            // A detached fragment has no activity to host the flow, so nothing is launched.
            if (fragment.activity != null && reviewManager != null) {
                val reviewInfo: ReviewInfo = fragment.reviewInfo
                val flow = fragment.activity?.let { reviewManager.launchReviewFlow(it, reviewInfo) }
                flow!!.addOnCompleteListener { }
            }
        }
    }
}
