/*
 * Routes a view click to one of several screen-specific behaviours chosen by the integer action,
 * casting target to the type that branch expects. Actions 0, 1, 3 and 4 navigate back, and 2
 * toggles the sign-in or sign-up mode of the auth entry screen. Action 5 opens a date picker for
 * search results, 6 marks the dissatisfied feedback rating, and any other value treats target as a
 * ClubView and reports its club. Action and target are fixed at construction, so one instance
 * always runs the same branch.
 */
package app.ui.handlers

import com.adyen.checkout.dropin.ui.base.BaseComponentDialogFragment as DropInSheetFragment
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.auth.registeremail.RegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.tabchallenge.challengedetails.ChallengeTabChallengeDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.DateSetListener
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.ui.ClubView
import java.util.Calendar

/**
 * Listener for general onClick usage
 */
class MultiActionClickListener(
    val action: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        // If target's runtime type does not match the chosen branch, the cast fails with
        // ClassCastException at click time, not when the listener is built.
        when (action) {
            0 -> {
                with(target as DropInSheetFragment) {
                    val fragmentTag = DropInSheetFragment::class.java.simpleName
                    onBackPressed()
                }
            }
            1 -> {
                with(target as RegisterEmailFragment) {
                    var index = RegisterEmailFragment.INITIAL_STATE

                    // Going through the activity's back-press dispatcher lets registered back
                    // callbacks run. If the fragment is detached, activity is null and the click
                    // does nothing.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
            2 -> {
                with(target as AuthEntryChoiceFragment) {
                    var index = AuthEntryChoiceFragment.DEFAULT_INDEX

                    // The view model is told to switch mode before isActive is flipped. The title
                    // and switch label are then rewritten to match the new value of isActive.
                    viewModel?.switchSignInSignUp()
                    isActive = !isActive
                    // change UI based on isActive state
                    if (isActive) {
                        requireView().findViewById<TextView>(R.id.textviewTitle).text =
                            "${resources.getString(R.string.app_auth_entry_choice_switch_text_sign_up)} "
                        val switchButtonTextSpannable =
                            SpannableString(resources.getString(R.string.app_auth_entry_choice_switch_button_sign_up))
                        // The underline covers the whole label, from index 0 to its length.
                        switchButtonTextSpannable.setSpan(
                            UnderlineSpan(),
                            0,
                            switchButtonTextSpannable.length,
                            0
                        )
                        requireView().findViewById<TextView>(R.id.switchTextview).text =
                            switchButtonTextSpannable
                    } else if (!isActive) {
                        requireView().findViewById<TextView>(R.id.textviewTitle).text =
                            "${resources.getString(R.string.app_auth_entry_choice_switch_text_sign_in)} "
                        val switchButtonTextSpannable =
                            SpannableString(resources.getString(R.string.app_auth_entry_choice_switch_button_sign_in))
                        switchButtonTextSpannable.setSpan(
                            UnderlineSpan(),
                            0,
                            switchButtonTextSpannable.length,
                            0
                        )
                        requireView().findViewById<TextView>(R.id.switchTextview).text =
                            switchButtonTextSpannable
                    }
                }
            }
            3 -> {
                with(target as FragmentActivity) {
                    var index = ChallengeTabChallengeDetailsFragment.DEFAULT_INDEX

                    // Here target is the activity itself, so its own onBackPressed is called
                    // directly.
                    onBackPressed()
                }
            }
            4 -> {
                with(target as DailyPassDetailsFragment) {
                    var index = DailyPassDetailsFragment.ZERO

                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
            5 -> {
                with(target as HomeTabSearchResultFragment) {
                    var index = HomeTabSearchResultFragment.DEFAULT_INDEX

                    // No picker opens unless the fragment has both a context and a view model.
                    context?.let { context ->
                        viewModel?.let { viewModel ->
                            val calendar = viewModel.timeFilter.value as Calendar? ?: viewModel.newTimezonedCalendar()
                            // The themed wrapper styles the dialog. The picked date goes to
                            // DateSetListener, which receives the same calendar that seeded the
                            // initial year, month and day.
                            android.app.DatePickerDialog(
                                androidx.appcompat.view.ContextThemeWrapper(
                                    context,
                                    R.style.BasePickerTheme
                                ),
                                DateSetListener(viewModel, context, calendar),
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                            ).show()
                        }
                    }
                }
            }
            6 -> {
                with(target as SendFeedbackFragment) {
                    var index = SendFeedbackFragment.DEFAULT_INDEX

                    // Selects the dissatisfied rating, passing its text view, icon view, selected
                    // drawable and the rating value 2.
                    updateRatingSelection(R.id.feedback_dissatisfied_text, R.id.feedback_dissatisfied, R.drawable.sentiment_dissatisfied_selected, 2)
                }
            }
            else -> {
                with(target as ClubView) {
                    val property = ClubView.DEFAULT_INDEX

                    // The club is forwarded only when it is non-null and a callbacks object is
                    // set.
                    club?.let { c -> callbacks?.onClubClicked(c) }
                }
            }
        }
    }
}
