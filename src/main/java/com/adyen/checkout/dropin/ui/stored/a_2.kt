/*
 * Dispatches one click handler across several unrelated screens. The caseIndex chosen at
 * construction picks a branch, and target is cast to the type that branch expects. A listener
 * built with a mismatched pair therefore fails with a ClassCastException only when it is clicked.
 * The branches confirm removal of a stored payment method, reset the advanced filter widgets,
 * reveal the daily pass title, pick the four-point feedback rating, or pass an instructor to its
 * rate callback.
 */
package com.adyen.checkout.dropin.ui.stored

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.AdvancedFiltersDialog
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.ui.CompactInstructorView
import com.jaygoo.widget.RangeSeekBar
import kotlin.jvm.internal.k_2
import androidx.transition.AutoTransition as d_2
import androidx.transition.TransitionManager as m_2

class a_2(
    val caseIndex: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseIndex) {
            // Stored Pyment Method from dropin
            0 -> {
                target as PreselectedStoredPaymentMethodFragment
                // Both button listeners are built from the same fragment, and the dialog is shown
                // at once; nothing else runs in this branch after show().
                AlertDialog.Builder(target.requireContext())
                    .setTitle(R.string.checkout_giftcard_remove_gift_cards_title)
                    .setMessage(R.string.checkout_remove_stored_payment_method_body)
                    .setPositiveButton(
                        R.string.checkout_giftcard_remove_gift_cards_positive_button,
                        f(target),
                    )
                    .setNegativeButton(
                        R.string.checkout_giftcard_remove_gift_cards_negative_button,
                        g_2(target),
                    )
                    .show()
            }

            //! Advanced Filter
            1 -> {
                target as AdvancedFiltersDialog
                // Only the widgets are reset here: the distance bar goes to its maximum, the price
                // bar is passed 0f and its maximum, and every switch is turned off. No filter
                // values are written; b_2's branch 2 reads these widgets back when the filters are
                // applied.
                target.findViewById<RangeSeekBar>(R.id.distanceSeekBar)?.let { bar -> bar.setProgress(bar.maxProgress) }
                target.findViewById<RangeSeekBar>(R.id.priceSeekBar)?.let { bar -> bar.g(0f, bar.maxProgress) }
                target.findViewById<SwitchCompat>(R.id.restrictBrandSwitch)?.setChecked(false)
                target.findViewById<SwitchCompat>(R.id.capacityOnlySwitch)?.setChecked(false)
                target.findViewById<SwitchCompat>(R.id.availableOnlySwitch)?.setChecked(false)
                k_2.b1(target.context, "app_event_search_advanced_filters_reset", Bundle())
            }

            //! Transition for DailyPassFragment
            2 -> {
                // Hides scpwdContainer and shows titleContainer under one AutoTransition rooted at
                // titleTransition, and b_2's branch 5 does the reverse. If titleTransition is not
                // found, neither container changes.
                target as DailyPassDetailsFragment
                (target.`_$_findCachedViewById`(R.id.titleTransition) as LinearLayout?)?.let { titleTransition ->
                    m_2.beginDelayedTransition(titleTransition, d_2())
                    (target.`_$_findCachedViewById`(R.id.titleContainer) as LinearLayout?)?.visibility = View.VISIBLE
                    (target.`_$_findCachedViewById`(R.id.scpwdContainer) as LinearLayout?)?.visibility = View.GONE
                }
            }

            //! Feedback
            3 -> {
                target as SendFeedbackFragment
                // Picks the satisfied option with rating 4, while b_2's branch 6 passes the happy
                // option with 5.
                target.updateRatingSelection(R.id.feedback_satisfied_text, R.id.feedback_satisfied, R.drawable.sentiment_satisfied_selected, 4)
            }

            //! Compact Instructor View
            else -> {
                target as CompactInstructorView
                // Nothing happens unless both instructor and rateCallback are non-null.
                target.instructor?.let { instructor ->
                    target.rateCallback?.onRateInstructor(instructor)
                }
            }
        }
    }
}
