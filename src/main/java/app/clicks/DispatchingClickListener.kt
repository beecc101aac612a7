/*
 * Routes a view click to one of several handlers, chosen by the integer kind fixed at
 * construction, after casting the stored target to the type that kind expects. Kinds 0 to 6 each
 * have their own branch, and any other value, negatives included, treats the target as a ClubView.
 * If kind and target do not match, the cast throws ClassCastException when the click happens, not
 * when the listener is built. Branches 4 and 6 build a fragment with a Bundle of arguments, make
 * the target its target fragment with request code 1, and start it through the target.
 */
package app.clicks

import com.adyen.checkout.dropin.ui.action.ActionComponentDialogFragment as DropInFragment
import android.os.Bundle
import android.view.View
import com.adyen.checkout.dropin.ui.base.DropInBottomSheetDialogFragment
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.AchievementAdapter2
import com.mimevik.app.controller.dialog.ConfirmDailyPassUsageDialog
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.ui.ClubView
import kotlin.jvm.internal.k_2
import v7.BackPressFragment

/**
 * Shared click listener; [kind] selects how the captured [target] handles the click.
 */
class DispatchingClickListener(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kind is only read here, so one listener instance always takes the same branch.
        when (kind) {
            0 -> {
                val target: DropInBottomSheetDialogFragment = this.target as DropInFragment
                target.protocol.finishWithAction()
            }

            1 -> {
                val target2 = this.target as AchievementAdapter2.AchievementCallback
                target2.onHeaderActionClick()
            }

            2 -> {
                val target3 = this.target as ConfirmDailyPassUsageDialog
                target3.onConfirm.invoke()
                // The confirm callback runs before the dialog is dismissed, so it still runs while
                // the dialog is showing.
                target3.dismiss()
            }

            3 -> {
                val target4 = this.target as BackPressFragment
                // If the fragment has no activity, the safe calls skip the back press and the
                // click does nothing.
                target4.activity?.onBackPressedDispatcher?.onBackPressed()
            }

            4 -> {
                val target5 = this.target as HomeTabSearchResultFragment
                val refineByTrainer = HomeTabSearchFragment.Companion.SearchType.REFINE_BY_TRAINER
                val homeTabSearchFragment = HomeTabSearchFragment()
                val bundle = Bundle()
                bundle.putSerializable("searchType", refineByTrainer)
                bundle.putBoolean("false", false)
                homeTabSearchFragment.arguments = bundle
                // Request code 1 links the search screen back to this result fragment as its
                // target.
                homeTabSearchFragment.setTargetFragment(target5, 1)
                target5.startFragment(homeTabSearchFragment)
            }

            5 -> {
                val target6 = this.target as SendFeedbackFragment
                target6.updateRatingSelection(
                    R.id.feedback_unhappy_text,
                    R.id.feedback_unhappy,
                    R.drawable.sentiment_unhappy_selected,
                    1
                )
            }

            6 -> {
                val target7 = this.target as FeedbackSelectionFragment
                // The event is only logged when an activity is attached, but the feedback screen
                // below opens either way.
                target7.activity?.let {
                    val bundle2 = Bundle()
                    bundle2.putString("feedback_category", "app")
                    k_2.b1(it, "app_event_select_feedback_category", bundle2)
                }
                val refineByApp = MoreTabSendFeedbackFragment.Companion.FeedbackType.REFINE_BY_APP
                val sendFeedbackFragment = SendFeedbackFragment()
                val bundle3 = Bundle()
                bundle3.putSerializable("feedbackType", refineByApp)
                sendFeedbackFragment.arguments = bundle3
                sendFeedbackFragment.setTargetFragment(target7, 1)
                target7.startFragment(sendFeedbackFragment)
            }

            else -> {
                val clubView = target as ClubView
                // Nothing happens when either club or callbacks is null.
                clubView.club?.let {
                    clubView.callbacks?.onClubClicked(it)
                }
            }
        }
    }
}
