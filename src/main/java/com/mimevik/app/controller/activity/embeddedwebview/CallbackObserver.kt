/*
 * Routes one LiveData Observer to twenty screens plus a fallback. Each instance holds an integer
 * case and the screen object, and every change runs through a single when on that integer. That
 * branch casts target and value to the types it expects, then writes the value into a view, hands
 * it to a fragment method, or passes it as a network error to VolleyUtil.handleError with the
 * screen's activity. Nothing is stored beyond the two constructor fields, so the caller must pair
 * each caseId with matching target and value types; a mismatch shows up as a ClassCastException
 * only when a value arrives.
 */
package com.mimevik.app.controller.activity.embeddedwebview

import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.ui.notifications.PromotionalNotificationFragment
import app.penalty.PenaltiesFragment
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexRequestBaseFragment
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainFragment
import com.mimevik.app.controller.fragment.tabchallenge.challengedetails.ChallengeTabChallengeDetailsFragment
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabChoosePassFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.reflect.TypeToken
import com.syvinor.shake.internal.NewTicketFragment as w5_2
import onboarding.OnboardingDateOfBirthFragment

/**
 * Shared observer for several screens; [caseId] selects which screen [target] is
 * and how the observed value is applied to it.
 */
class CallbackObserver(private val caseId: Int, private val target: Any?) : Observer<Any?> {
    /**
     * The suppression covers the casts to List<ChallengeModel> in case 8, which type erasure keeps
     * from being checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Only caseId picks the branch; the value's own type is never inspected, so it must
        // already be what that branch casts it to.
        when (caseId) {

            0 -> {
                val activity = target as BaseEmbeddedWebviewActivity
                val error = value as VolleyError?
                if (error != null) {
                    // This is the only case that supplies its own error message; the other error
                    // cases pass null in that position.
                    val message = activity.getString(R.string.error_while_fetching_business_settings)
                    // An anonymous TypeToken subclass is how Gson captures a type at runtime; here
                    // it is just Object's type, and every error case builds it the same way.
                    val type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, error, message, false, false, type)
                }
            }
            1 -> {
                val fragment = target as AuthForgotPasswordFragment
                // A null message clears the error shown under the mail field, so the same observer
                // both sets and removes it.
                val message = value as String?
                fragment.view?.findViewById<TextInputLayout>(R.id.mailLayout)?.error = message
            }
            2 -> {
                val fragment = target as AuthEntryChoiceFragment
                // One Boolean enables or disables both sign-in buttons together.
                val enabled = value as Boolean?
                fragment.view?.findViewById<AnimatedButton>(R.id.buttonFacebook)?.isEnabled = enabled!!
                fragment.view?.findViewById<AnimatedButton>(R.id.buttonEmail)?.isEnabled = enabled!!
            }
            3 -> {
                val fragment = target as CreateUpdateBillingAddressFragment
                val error = value as VolleyError?
                val activity = fragment.activity
                // The error is reported only while the fragment is attached, because its activity
                // is the first argument to handleError.
                if (activity != null) {
                    val type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, error!!, null, false, false, type)
                }
            }
            4 -> {
                val fragment = target as BookableListPagerFragment<*, *, *>
                // The value is a View visibility constant such as View.VISIBLE or View.GONE, and
                // it is set unchanged on the loader.
                val visibility = value as Int?
                fragment.getTabLayoutFragment()?.getLoader()?.visibility = visibility!!
            }
            5 -> {
                val fragment = target as BrireNexRequestBaseFragment
                // Pre-fills the mail field; a null value leaves the field empty, since TextView
                // treats null text as empty.
                val mail = value as String?
                fragment.view?.findViewById<TextInputEditText>(R.id.mailInput)?.setText(mail)
            }
            6 -> {
                val fragment = target as BookingTabMainFragment
                // The value is a color int used to tint the bottom chevron button.
                val color = value as Int?
                fragment.view?.findViewById<ImageButton>(R.id.bottomCTAchevron)?.setColorFilter(color!!)
            }
            7 -> {
                val fragment = target as ChallengeTabChallengeDetailsFragment
                val error = value as VolleyError?
                val activity = fragment.activity
                if (activity != null) {
                    val type = object : TypeToken<Any>() {}.type
                    // Same call as case 3 except that the fifth argument is true; case 18 passes
                    // the same flags as this one.
                    VolleyUtil.handleError(activity, error!!, null, false, true, type)
                }
            }
            8 -> {
                val fragment = target as ChallengeTabMainFragment
                // The value carries two challenge lists at positions 0 and 1, so it must hold at
                // least two elements.
                val lists = value as List<*>
                val first = lists[0]
                val second = lists[1]
                // Without a context the adapter is left alone, but the empty-state update after
                // this block still runs.
                if (fragment.context != null) {
                    val adapter = fragment.challengeRowAdapter
                    if (adapter != null) {
                        val firstList = first as List<ChallengeModel>?
                        val secondList = second as List<ChallengeModel>?
                        // Both challenge lists are shown together in one adapter
                        val challenges = ArrayList<ChallengeModel>()
                        // A null or empty list adds nothing: lists of 3 and null give the adapter
                        // 3 rows, and lists of 3 and 2 give 5 rows, with the first list's items
                        // first.
                        if (firstList != null && firstList.isNotEmpty()) {
                            challenges.addAll(firstList)
                        }
                        if (secondList != null && secondList.isNotEmpty()) {
                            challenges.addAll(secondList)
                        }
                        // The adapter's whole list is replaced, so notifyDataSetChanged redraws
                        // every row instead of reporting single inserts.
                        adapter.challenges = challenges
                        adapter.notifyDataSetChanged()
                    }
                }
                // Runs for every value, whether or not the adapter changed, and passes the
                // fragment's current membership state.
                fragment.updateEmptyState(fragment.isMember())
            }
            9 -> {
                val fragment = target as HomeTabChoosePassFragment
                val visibility = value as Int?
                fragment.view?.findViewById<LoadingBar>(R.id.loading)?.visibility = visibility!!
            }
            10 -> {
                val fragment = target as HomeTabMainFragment
                val visibility = value as Int?
                fragment.view?.findViewById<LinearLayout>(R.id.marketplaceContainer)?.visibility = visibility!!
            }
            // The value must be a non-null CancellationDataModel; it is passed straight to the
            // fragment's dialog.
            11 -> (target as DailyPassDetailsFragment).showCancellationDialog(
                value as CancellationDataModel
            )
            12 -> {
                val fragment = target as MoreTabDeleteAccountFragment
                val error = value as VolleyError?
                val activity = fragment.activity
                // The change is ignored unless there is both an attached activity and a non-null
                // error.
                if (activity != null && error != null) {
                    val type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, error, null, false, false, type)
                }
            }
            13 -> {
                val fragment = target as MoreTabPaymentMethodsFragment
                val visibility = value as Int?
                fragment.getLoader()?.visibility = visibility!!
            }
            14 -> {
                val fragment = target as SendFeedbackFragment
                // A picked image Uri fills the preview, and null clears it.
                val attachment = value as Uri?
                if (attachment != null) {
                    val context = fragment.context
                    // getBitmap decodes the full image first; createScaledBitmap then forces it to
                    // 55 by 75 pixels with filtering off, so the aspect ratio is not kept.
                    val bitmap = Bitmap.createScaledBitmap(
                        MediaStore.Images.Media.getBitmap(context?.contentResolver, attachment), 55, 75, false
                    )
                    fragment.view!!.findViewById<ImageView>(R.id.picturePreview).setImageBitmap(bitmap)
                } else {
                    // Setting a null bitmap removes any earlier preview when the attachment goes
                    // away.
                    fragment.view!!.findViewById<ImageView>(R.id.picturePreview).setImageBitmap(null)
                }
            }
            15 -> {
                val fragment = target as MoreTabMainFragment
                val visibility = value as Int?
                fragment.getLoader()?.visibility = visibility!!
            }
            16 -> {
                val fragment = target as PromotionalNotificationFragment
                val error = value as VolleyError?
                val activity = fragment.activity
                if (activity != null && error != null) {
                    val type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, error, null, false, false, type)
                }
            }
            17 -> {
                val fragment = target as PenaltiesFragment
                val days = value as Int?
                fragment.view?.findViewById<TextView>(R.id.remainingDaysValue)?.text = days.toString()
                // The same day count drives both the number and the plural form: in English, 1
                // picks the "one" quantity string and 4 picks "other".
                fragment.view?.findViewById<TextView>(R.id.remainingDaysText)?.text =
                    fragment.resources.getQuantityString(R.plurals.remaining_days_of_suspension, days!!)
            }
            18 -> {
                val fragment = target as OnboardingDateOfBirthFragment
                val error = value as VolleyError?
                val activity = fragment.activity
                if (activity != null) {
                    val type = object : TypeToken<Any>() {}.type
                    VolleyUtil.handleError(activity, error!!, null, false, true, type)
                }
            }
            19 -> {
                val fragment = target as BackableNamedFragment
                // The visibility constant is applied to the profile area in the toolbar.
                val visibility = value as Int?
                fragment.view?.findViewById<LinearLayout>(R.id.toolbarProfile)?.visibility = visibility!!
            }
            else -> w5_2.E(
                target as w5_2, value as Boolean
            )
        }
    }
}
