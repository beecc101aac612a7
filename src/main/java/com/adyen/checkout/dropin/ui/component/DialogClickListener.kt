/*
 * Dispatches clicks for seven kinds of screen plus a fallback, using the same pattern as
 * ComponentClickListener: an integer kind chosen at construction decides how the stored target is
 * cast and what is called. Kind 0 matches ComponentClickListener kind 0, and kinds 4 and 5 mirror
 * its kinds 2 and 3 with a different search type, feedback type and event category. Kind 1 hands
 * the selected membership to a listener and then closes the dialog, while kinds 3 and 6 only close
 * or go back. Any kind outside 0 to 6 goes to the fallback, which forwards the clicked view.
 */
package com.adyen.checkout.dropin.ui.component

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.adyen.checkout.dropin.ui.base.BaseComponentDialogFragment
import com.adyen.checkout.dropin.ui.viewmodel.ComponentDialogViewModel
import com.mimevik.app.controller.dialog.ChooseMembershipDialog
import com.mimevik.app.controller.dialog.InstructorRatingDialog
import com.mimevik.app.controller.dialog.WaitlistAssignmentRulesDialog
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.syvinor.shake.internal.HomeFragment as u5
import kotlin.jvm.internal.k_2

/**
 * Kind and target must agree, as in ComponentClickListener; a mismatch throws ClassCastException
 * when the click arrives.
 */
class DialogClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {

            0 -> ViewModelProvider(target as BaseComponentDialogFragment)[ComponentDialogViewModel::class.java]
                .payButtonClicked()

            1 -> {
                val that = target as ChooseMembershipDialog
                // If the view model is null or no membership is selected, nothing happens and the
                // dialog stays open.
                that.viewModel?.selectedMembership?.value?.let {
                    that.membershipListener.onMembershipSelected(it)
                    // Dismissal comes after the listener call, so the dialog is still alive while
                    // the listener runs.
                    that.dismiss()
                }
            }

            2 -> {
                val that = target as InstructorRatingDialog

                // Counterpart of ComponentClickListener kind 1, calling onRatherNot instead of
                // onThumbsUp with the same instructor and dialog arguments.
                that.listener.onRatherNot(that.instructor, that)
            }

            3 -> {
                val that = target as WaitlistAssignmentRulesDialog

                that.dismiss()
            }

            4 -> {
                val that = target as HomeTabSearchResultFragment

                val searchType = HomeTabSearchFragment.Companion.SearchType.REFINE_BY_LOCATION
                val searchFragment = HomeTabSearchFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("searchType", searchType)
                        putBoolean("false", false)
                    }
                    // Request code 1 matches the one used for the class search in
                    // ComponentClickListener, so the caller sees the same code for both kinds of
                    // refinement.
                    setTargetFragment(that, 1)
                }
                that.startFragment(searchFragment)
            }

            5 -> {
                val that = target as FeedbackSelectionFragment
                that.activity?.let {
                    // Logs the analytics event for the chosen category
                    k_2.b1(
                        it,
                        "app_event_select_feedback_category",
                        Bundle().apply { putString("feedback_category", "bookings_penalties") }
                    )
                }
                val feedbackType = MoreTabSendFeedbackFragment.Companion.FeedbackType.REFINE_BY_PENALTIES
                val sendFeedbackFragment = SendFeedbackFragment().apply {
                    arguments = Bundle().apply { putSerializable("feedbackType", feedbackType) }
                    setTargetFragment(that, 1)
                }

                that.startFragment(sendFeedbackFragment)
            }

            // Going through the dispatcher lets any registered back callbacks run first; when the
            // fragment is detached the safe calls make this a no-op.
            6 -> {
                (target as MoreTabMembershipFragment).activity?.onBackPressedDispatcher?.onBackPressed()
            }

            else -> {
                // Passes the target back into u5.x together with the clicked view, which may be
                // null since onClick accepts a nullable view.
                u5.x(target as u5, view)
            }
        }
    }
}
