/*
 * Applies one LiveData emission to a single UI element or handler, with the branch fixed by
 * caseIndex when the observer is created. Target is cast to the activity, dialog, view holder,
 * fragment or LiveData that branch needs. Most branches find a view by id and set its text, hint,
 * error, visibility or enabled state from the value, and most of those use safe calls, so a
 * missing view or detached fragment makes the update a no-op. Error branches send a VolleyError to
 * VolleyUtil.handleError with a type token. A few branches ignore the value and re-read state
 * instead.
 */
package com.mimevik.app.controller.activity.splash

import android.view.View
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.MembershipCardAdapter
import com.mimevik.app.controller.dialog.confirmdeleteaccount.ConfirmDeleteAccountDialog
import com.mimevik.app.controller.dialog.taxidentificationpassport.TaxIdentificationPassportDialog
import com.mimevik.app.controller.dialog.taxidentificationpassport.TaxIdentificationPassportDialogOnErrorTypeToken as TaxIdentificationPassportDialogLambda4Lambda3Lambda2OnErrorDefault1
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.ApiErrorResponseTypeToken as AuthEntryChoiceFragmentOnCreateViewLambda18Lambda17Lambda15Lambda14OnErrorDefault1
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.IdpApiErrorResponseTypeToken as AuthVerifyEmailFragmentOnCreateViewLambda9Lambda8Lambda5Lambda4OnErrorDefault1
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.CompactInstructorView
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.syvinor.shake.internal.ItemHolder as k3_2
import com.syvinor.shake.internal.InspectFragment as v5_2
import com.syvinor.shake.internal.NewTicketFragment as w5_2
import app.ui.notifications.MoreTabNotificationFragment
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment as SearchResultsFragment
import app.brirenex.BrireNexRequestFragment

/**
 * Observer that runs one of several handlers on [target], chosen by [caseIndex].
 */
class ObserverDispatcher(
    val caseIndex: Int,
    val target: Any,
) : Observer<Any?> {
    /**
     * Unchecked casts such as List<Any> and MergeableLiveData<Any?> are not verified per element
     * at runtime, so a wrong element type fails only where an element is later used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Branches 0 to 21 are explicit. Any other index, negative ones included, reaches the else
        // branch.
        when (caseIndex) {
            0 -> {
                val activity = target as SplashActivity
                // A nullable cast, so a null emission is accepted and simply skipped below, unlike
                // cases 4 and 5, where null fails the cast.
                val it = value as VolleyError?
                if (it != null) {
                    VolleyUtil.handleError(activity, it, activity.getString(R.string.error_while_fetching_brand_settings), false, false,
                        SplashActivityObserveSettingsDataErrorType24().type)
                }
            }
            1 -> {
                val holder = target as MembershipCardAdapter.MembershipCardWithQrCodeViewHolder
                val enabled = value as Boolean
                // Both timer views follow one Boolean. For example, true shows the timer and its
                // subtitle, and false removes both from layout with GONE rather than INVISIBLE.
                val view = holder.itemView
                if (enabled) {
                    view.findViewById<TextView>(R.id.qrCodeTimer)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.qrCodeTimerSubtitle)?.visibility = View.VISIBLE
                } else {
                    view.findViewById<TextView>(R.id.qrCodeTimer)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.qrCodeTimerSubtitle)?.visibility = View.GONE
                }
            }
            2 -> {
                val dialog = target as ConfirmDeleteAccountDialog
                // A null value is passed to setText, which TextView shows as empty text.
                val text = value as String?
                dialog.findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.message)?.text = text
            }
            3 -> {
                val dialog = target as TaxIdentificationPassportDialog
                val it = value as VolleyError?
                if (it != null) {
                    VolleyUtil.handleError(dialog.activity, it, null, false, false,
                        TaxIdentificationPassportDialogLambda4Lambda3Lambda2OnErrorDefault1().type)
                }
            }
            4 -> {
                val fragment = target as AuthEntryChoiceFragment
                val error = value as VolleyError
                // If the fragment has no activity, the let block is skipped and the error is not
                // reported. Cases 4 and 5 pass true as the fifth argument, where cases 0 and 3
                // pass false.
                fragment.activity?.let { VolleyUtil.handleError(it, error, null, false, true,
                    AuthEntryChoiceFragmentOnCreateViewLambda18Lambda17Lambda15Lambda14OnErrorDefault1().type) }
            }
            5 -> {
                val fragment = target as AuthVerifyEmailFragment
                val error = value as VolleyError
                fragment.activity?.let { VolleyUtil.handleError(it, error, null, false, true,
                    AuthVerifyEmailFragmentOnCreateViewLambda9Lambda8Lambda5Lambda4OnErrorDefault1().type) }
            }
            6 -> {
                val fragment = target as ClassDetailsFragment
                // The emitted value is ignored. The referral code is re-read through peekValue,
                // and a null at any step in the chain writes an empty string.
                val textInputEditText = fragment.view?.findViewById<TextView>(R.id.referralCodeText)
                textInputEditText?.text = fragment.viewModel?.getReferralCode()?.peekValue().orEmpty()
            }
            7 -> {
                val fragment = target as TabLayoutFragment<*>
                // The Int is used directly as a View visibility constant, so the source must emit
                // values such as View.VISIBLE or View.GONE.
                val showLoader = value as Int
                fragment.getLoader()?.visibility = showLoader
            }
            8 -> {
                val fragment = target as BrireNexRequestFragment
                val hint = value as String?
                fragment.view?.findViewById<TextInputEditText>(R.id.requestInput)?.hint = hint
            }
            9 -> {
                val fragment = target as HomeTabMainFragment
                // requireView throws if the fragment has no view, and this lookup has no null
                // check, so it needs an attached view that contains this id.
                fragment.requireView().findViewById<CompactInstructorView>(R.id.quickSearchInstructorView).visibility = value as Int
            }
            10 -> {
                val fragment = target as SearchResultsFragment
                // The whole item list is replaced with the emitted list on each change.
                fragment.adapter.items = value as List<Any>
            }
            11 -> {
                val fragment = target as HomeTabSearchResultPagerFragment
                val it = value as Boolean
                // One Boolean drives both controls, so pull-to-refresh and the retry button are
                // always enabled or disabled together.
                fragment.view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isEnabled = it
                fragment.view?.findViewById<AnimatedButton>(R.id.tryAgainButton)?.isEnabled = it
            }
            12 -> {
                val fragment = target as MoreTabDeleteAccountFragment
                // The value is ignored. Each emission re-applies the background colour, resolved
                // against the activity theme, or against no theme if the fragment has no activity.
                fragment.requireView().findViewById<LinearLayout>(R.id.deleteAccountLayout).
                setBackgroundColor(fragment.resources.getColor(R.color.colorBackground, fragment.activity?.theme))
            }
            13 -> {
                val fragment = target as MoreTabUpdatePasswordFragment
                // Setting a null error clears the error shown on the confirm-password field.
                val it = value as String?
                fragment.view?.findViewById<TextInputLayout>(R.id.confirmNewPasswordLayout)?.error = it
            }
            14 -> {
                val fragment = target as MoreTabMainFragment
                val it = value as Int
                // As in cases 7 and 16, the emitted Int is applied as a visibility constant.
                fragment.view?.findViewById<LinearLayout>(R.id.membership)?.visibility = it
            }
            15 -> {
                val fragment = target as MoreTabMembershipFragment
                // The emitted String becomes the section title text whatever the variable name
                // suggests. A null shows as empty text.
                val membershipCanChange = value as String?
                fragment.view?.findViewById<TextView>(R.id.sectionTitle)?.text = membershipCanChange
            }
            16 -> {
                val fragment = target as MoreTabNotificationFragment
                val it = value as Int
                fragment.getLoader()?.visibility = it
            }
            17 -> {
                val fragment = target as UserOnboardingEmergencyFragment
                val it = value as Boolean
                val button = fragment.view?.findViewById<AnimatedButton>(R.id.nextButton)
                // Cases 17 and 18 bind the next button's enabled state directly to the emitted
                // Boolean, and a null emission fails the non-null cast.
                button?.isEnabled = it
            }
            18 -> {
                val fragment = target as UserOnboardingPhoneFragment
                val enabled = value as Boolean
                fragment.view?.findViewById<AnimatedButton>(R.id.nextButton)?.isEnabled = enabled
            }
            19 -> {
                val fragment = target as BackableNamedFragment
                fragment.view?.findViewById<TextView>(R.id.memberName)?.text = value as String?
            }
            20 -> {
                val ld = target as MergeableLiveData<Any?>
                // The emitted value is forwarded unchanged into the target LiveData, unlike
                // DualArgObserver case 8, which ignores it and calls a supplier.
                ld.value = value
            }
            21 -> {
                val f = target as v5_2
                // The value may be null and is passed with the target to v5_2.A.
                v5_2.A(f, value as k3_2?)
            }
            else -> {
                // The target is cast to w5_2 and the value to a nullable Boolean, and both are
                // passed to w5_2.B.
                w5_2.B(target as w5_2, value as Boolean?)
            }
        }
    }
}
