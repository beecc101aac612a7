/*
 * Runs after a free booking completes. It logs the completion and tracks "class_booked" for
 * hard-bookable classes or "class_saved" otherwise. It may then start the Play in-app review flow
 * for members in good standing.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.google.android.play.core.review.ReviewManagerFactory
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

internal class BookForFreeCompletedListener(private val d: ClassDetailsFragment) : (ClassModel) -> Unit {
    override fun invoke(model: ClassModel) {
        d.logInfo("bookForFree: completed")

        val event = if (model.isHardbookable) "class_booked" else "class_saved"
        d.trackEvent(event)

        // Each of these four values reads the user live data again, and is null when the context,
        // the user value or a nested field is missing.
        val userPenalised = d.context?.let { LiveStorageDispatcher.userStorage.getUserLiveData(it).value }?.isPenalised()
        val penaltyCount = d.context?.let { LiveStorageDispatcher.userStorage.getUserLiveData(it).value }?.penalty?.unattended
        val userHasMembership = d.context?.let { LiveStorageDispatcher.userStorage.getUserLiveData(it).value }?.isMember()
        val membershipStatus = d.context?.let { LiveStorageDispatcher.userStorage.getUserLiveData(it).value }?.membership?.status

        // Null penalised or membership values fail the == false and == true checks, so no review
        // is asked for. A null unattended count is treated like zero.
        if (userPenalised == false && userHasMembership == true && membershipStatus == MembershipModel.Status.MEMBER_STATUS_OK && (penaltyCount == 0 || penaltyCount == null)) {
            val reviewManager = d.context?.let { ReviewManagerFactory.create(it) }
            if (reviewManager != null) {
                // The same manager goes to the completion listener, which needs it to launch the
                // review once the flow request finishes.
                reviewManager.requestReviewFlow().addOnCompleteListener(InAppReviewCompleteListener(d, reviewManager))
            }
        }
    }
}
