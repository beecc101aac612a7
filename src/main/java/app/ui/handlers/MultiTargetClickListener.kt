/*
 * Dispatches a view click by the integer action to a behaviour on target, cast to the type that
 * branch needs. Action 0 requests a partial payment on the gift card confirmation dialog, and 1
 * asks for a daily pass cancel fee. Action 2 selects the neutral feedback rating, 3 navigates back
 * from penalties, and 4 notifies the hosting activity. Any other value reports a
 * CompactInstructorView's instructor, and a mismatched target throws ClassCastException on click.
 */
package app.ui.handlers

import com.adyen.checkout.dropin.ui.giftcard.GiftCardPaymentConfirmationDialogFragment as DropInSheetFragment
import android.view.View
import actionhost.ActionHostFragment
import app.penalty.PenaltiesFragment
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.ui.CompactInstructorView
import com.mimevik.app.ui.LoadingBar

/**
 * Listener for handling click events based on different actions on a target object
 */
class MultiTargetClickListener(
    val action: Int,
    val target: Any // must match the type expected by the action
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                with(target as DropInSheetFragment) {
                    val fragmentTag = DropInSheetFragment::class.java.simpleName
                    protocol.requestPartialPayment()
                }
            }
            1 -> {
                with(target as DailyPassDetailsFragment) {
                    var index = DailyPassDetailsFragment.ZERO

                    val loadingBar = this.view?.findViewById<LoadingBar>(R.id.loading)
                    if (loadingBar != null) {
                        // The fee request fires only when the loading bar exists and its loading
                        // value is 0. A click while loading is non-zero, or with no bar found, is
                        // ignored.
                        if (loadingBar.loading == 0) {
                            (dailyPass?.booking?.id)?.let { id ->
                                (activity as? ParentAppCompatActivity)?.let {
                                    // The call needs the activity to be a ParentAppCompatActivity
                                    // and converts the booking id with toInt. A null pass, booking
                                    // or id skips it.
                                    viewModel?.getCancelFee(it, id.toInt())
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                with(target as SendFeedbackFragment) {
                    var index = SendFeedbackFragment.DEFAULT_INDEX

                    // Selects the neutral rating, passing its text view, icon view, selected
                    // drawable and the rating value 3.
                    updateRatingSelection(R.id.feedback_neutral_text, R.id.feedback_neutral, R.drawable.sentiment_neutral_selected, 3)
                }
            }
            3 -> {
                with(target as PenaltiesFragment) {
                    var index = PenaltiesFragment.DEFAULT_CODE

                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
            4 -> {
                // The hosting activity is notified only if it implements ActionHostListener;
                // otherwise the click does nothing.
                with(target as ActionHostFragment) {
                    var index = ActionHostFragment.DEFAULT_CODE

                    (activity as? ActionHostFragment.ActionHostListener)?.let { listener ->
                        listener.onActionRequested()
                    }
                }
            }
            else -> {
                with(target as CompactInstructorView) {
                    val property = CompactInstructorView.DEFAULT_INDEX

                    // The instructor is forwarded only when both it and selectCallback are
                    // non-null.
                    instructor?.let { c -> selectCallback?.onInstructorSelected(c) }
                }
            }
        }
    }
}
