/*
 * Handles clicks for six unrelated screens through one listener class, choosing the action from an
 * integer kind fixed at construction and casting the stored target to the type that kind expects.
 * A kind paired with the wrong target type fails with a ClassCastException on the first click, not
 * when the listener is built. Kinds 2 and 3 build a child fragment, pass its options in a Bundle,
 * and register the calling fragment as target with request code 1 before starting it. Kinds 3 and
 * 4 record an event only while the fragment has an activity, then carry on regardless.
 */
package com.adyen.checkout.dropin.ui.component

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.adyen.checkout.dropin.ui.base.BaseComponentDialogFragment
import com.adyen.checkout.dropin.ui.viewmodel.ComponentDialogViewModel
import com.mimevik.app.controller.dialog.InstructorRatingDialog
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import kotlin.jvm.internal.k_2
import org.imaginativeworld.whynotimagecarousel.ImageCarousel
import app.referrals.ReferAFriendFragment

/**
 * The pairs are 0 with BaseComponentDialogFragment, 1 with InstructorRatingDialog, 2 with
 * HomeTabSearchResultFragment, 3 with FeedbackSelectionFragment, 4 with ReferAFriendFragment, and
 * any other value, negative ones included, with ImageCarousel.
 */
class ComponentClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {

            // A ViewModelProvider scoped to the fragment returns the view model instance already
            // held for that fragment, so the click reaches the same state the dialog observes.
            0 -> ViewModelProvider(target as BaseComponentDialogFragment)[ComponentDialogViewModel::class.java]
                .payButtonClicked()

            1 -> {
                val that = target as InstructorRatingDialog

                that.listener.onThumbsUp(that.instructor, that)
            }

            2 -> {
                val that = target as HomeTabSearchResultFragment

                val searchType = HomeTabSearchFragment.Companion.SearchType.REFINE_BY_CLASS
                val searchFragment = HomeTabSearchFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("searchType", searchType)
                        putBoolean("false", false)
                    }
                    setTargetFragment(that, 1)
                }
                that.startFragment(searchFragment)
            }

            3 -> {
                val that = target as FeedbackSelectionFragment
                // A detached fragment has a null activity, so the event is skipped, but the
                // navigation below still happens.
                that.activity?.let {
                    // Logs the analytics event for the chosen category
                    k_2.b1(
                        it,
                        "app_event_select_feedback_category",
                        Bundle().apply { putString("feedback_category", "membership_club") }
                    )
                }
                val feedbackType = MoreTabSendFeedbackFragment.Companion.FeedbackType.REFINE_BY_MEMBERSHIP
                val sendFeedbackFragment = SendFeedbackFragment().apply {
                    arguments = Bundle().apply { putSerializable("feedbackType", feedbackType) }
                    setTargetFragment(that, 1)
                }

                that.startFragment(sendFeedbackFragment)
            }

            4 -> {
                val that = target as ReferAFriendFragment
                that.activity?.let {
                    val bundle = Bundle()
                    // The key is added only when source is non-null, so the event may be sent with
                    // an empty bundle.
                    that.source?.let {
                        bundle.putString("source", it)
                    }
                    k_2.b1(it, "app_event_raf_share_button_tapped", bundle)
                }

                that.viewModel?.triggerReferAFriend()

                // The flag is set even when viewModel is null and nothing was triggered.
                that.needsRefresh = true
            }

            else -> {
                val that = target as ImageCarousel

                // Each click moves the carousel one step forward, for example from virtual
                // position 4 to 5.
                that.currentVirtualPosition += 1
            }
        }
    }
}
