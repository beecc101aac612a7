package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * Click listener for the refer a friend button of the class details fragment.
 * It logs the users interactions with the refer a friend button and triggers a new refer a friend request with the triggerReferAFriend method of [ClassDetailsViewModel].
 */
class ReferAFriendClickListener(activity: FragmentActivity, fragment: ClassDetailsFragment) : View.OnClickListener {
    private val activity: Activity = activity
    private val fragment: ClassDetailsFragment = fragment

    override fun onClick(view: View?) {
        val bundle = Bundle().apply {
            // The event is logged before the request is triggered, even when no view model exists.
            putString("source", "from_booking_details")
        }
        kotlin.jvm.internal.k_2.b1(activity, "app_event_raf_share_button_tapped", bundle)
        // When viewModel is null, the tap is still logged but no refer a friend request is
        // triggered.
        fragment.viewModel.let {
            it?.triggerReferAFriend()
        }
    }
}
