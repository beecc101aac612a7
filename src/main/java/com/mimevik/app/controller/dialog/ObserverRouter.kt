/*
 * Routes LiveData emissions to many different screens through one Observer type: caseIndex is
 * fixed at construction and picks the branch, which casts target to that screen's type and value
 * to the payload it expects. A mismatch between caseIndex, target and value throws
 * ClassCastException at the cast. Several branches only pass a VolleyError to
 * VolleyUtil.handleError with the same null and false arguments. Others update a view looked up by
 * id, and do nothing while the fragment has no view. Branch 10 also keeps a pending runnable in
 * the target's sharedState between emissions, and indexes outside 0 to 18 fall through to w5_2.x.
 */
package com.mimevik.app.controller.dialog

import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.c_2
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.controller.adapter.MarketplaceAdapter
import com.mimevik.app.controller.dialog.taxidentificationnumber.TaxIdentificationNumberDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexRequestBaseFragment
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainFragment
import com.mimevik.app.controller.fragment.tabchallenge.challengedetails.ChallengeTabChallengeDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.viewmodelutil.MembershipViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.util.SpannableTextModel
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.reflect.TypeToken
import com.hbb20.CountryCodePicker
import com.syvinor.shake.internal.NewTicketFragment as w5_2
import onboarding.OnboardingDateOfBirthFragment
import app.penalty.PenaltiesFragment

class ObserverRouter(val caseIndex: Int, val target: Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (caseIndex) {
            0 -> (target as MembershipViewModel).selectMembership(value as Int)
            1 -> (target as TaxIdentificationNumberDialog).apply {
                // A null error is ignored; a non-null one is handled with the dialog's activity.
                val versionError: VolleyError? = value as VolleyError?
                versionError?.let {
                    VolleyUtil.handleError(activity, it, null, false, false, object : TypeToken<Any>() {}.type)
                }
            }
            2 -> (target as AuthLoginEmailFragment).apply {
                // A null string clears the error on passwordLayout, and any other string is shown
                // as the error.
                val s = value as String?
                val view = view?.findViewById<TextInputLayout>(R.id.passwordLayout)
                view?.error = s
            }
            3 -> AuthEntryChoiceFragment.bindParqText(
                target as AuthEntryChoiceFragment,
                value as SpannableTextModel
            )
            4 -> (target as CreateUpdateBillingAddressFragment).apply {
                // The cast here is non-null, so this branch expects an error on every emission,
                // and it handles the error only while the fragment has an activity.
                val error = value as VolleyError
                activity?.let {
                    VolleyUtil.handleError(
                        it,
                        error,
                        null,
                        false,
                        false,
                        object : TypeToken<Any>() {}.type
                    )
                }
            }
            5 -> (target as BookableListPagerFragment<*, *, *>).apply {
                // The incoming list replaces the adapter's whole data set, and
                // notifyDataSetChanged redraws every row.
                val i = value as List<*>
                // This local value shadows the onChanged parameter for the rest of the block.
                val value = bookableAdapter.value as BookableAdapter
                value.data = i as List<com.mimevik.app.model.interfaces.Timeable>
                value.notifyDataSetChanged()
            }
            6 -> (target as BrireNexRequestBaseFragment).apply {
                var s = value as String

                // For "+4412345" the prefix is "+44", so the picker is set to country code 44 and
                // the input shows "12345". A string without a leading plus keeps an empty prefix
                // and is shown unchanged.
                val phone = if (!s.startsWith("+")) null else s
                val ccp = if (phone != null) phone.take(3) else ""

                if (!ccp.isBlank()) {
                    try {
                        view?.findViewById<CountryCodePicker>(R.id.ccp)
                            ?.setCountryForPhoneCode(ccp.removePrefix("+").toInt())
                    } catch (e: NumberFormatException) {
                        // When the prefix is not numeric, the country stays as it was, but the
                        // three characters are still removed below.
                        e.printStackTrace()
                    }
                    s = s.removePrefix(ccp)
                }
                view?.findViewById<TextInputEditText>(R.id.phoneInput)?.setText(s)
            }
            7 -> (target as BookingTabMainFragment).apply {
                val i = value as Int
                // The value is used as a colour int for the bottom call-to-action text.
                view?.findViewById<TextView>(R.id.bottomCTAtext)?.setTextColor(i)
            }
            8 -> (target as ChallengeTabChallengeDetailsFragment).apply {
                val it = value as Int
                // The value is passed straight through as a View visibility constant.
                view?.findViewById<LoadingBar>(R.id.loading)?.visibility = it
            }
            9 -> (target as ParentAppCompatActivity).apply {
                val error = value as VolleyError?
                error?.let {
                    VolleyUtil.handleError(this, it, null, false, false, object : TypeToken<Any>() {}.type)
                }
            }
            10 -> (target as HomeTabMainFragment).apply {
                val i = value as List<*>

                (view?.findViewById<RecyclerView>(R.id.news) as? RecyclerView)
                    ?.let { it.adapter as? MarketplaceAdapter }
                    ?.apply {
                        // Tiles update only when the news list has a MarketplaceAdapter, but the
                        // popup scheduling below runs either way.
                        tiles = i as List<com.mimevik.app.model.viewModel.MarketplaceTileViewModel>
                        notifyDataSetChanged()
                    }
                // Cancels any pending popup run before posting a new one, so quick successive
                // lists are checked once, for the last list, one second after it arrives.
                val oldRunnable = sharedState
                oldRunnable?.let { mainHandler.removeCallbacks(it) }
                // The runnable captures this particular list, so the delayed popup check sees the
                // list that scheduled it.
                val newRunnable = Runnable { openPopupOnce(i as List<com.mimevik.app.model.viewModel.MarketplaceTileViewModel>) }
                // Storing the runnable lets the next emission find it and remove it from
                // mainHandler.
                sharedState = newRunnable
                mainHandler.postDelayed(newRunnable, 1000)   // Wait a sec first
            }
            11 -> (target as DailyPassDetailsFragment).apply {
                // A null error is ignored, and a non-null one is handled only while an activity is
                // attached.
                val v = value as VolleyError?
                activity?.let {
                    v?.let { error ->
                        VolleyUtil.handleError(
                            it,
                            error,
                            null,
                            false,
                            false,
                            object : TypeToken<Any>() {}.type
                        )
                    }
                }
            }
            // The nullable loading flag is passed on unchanged to the view model's own handler.
            12 -> HomeTabSearchResultPagerViewModel.onLoadingChanged(
                target as HomeTabSearchResultPagerViewModel,
                value as Boolean?
            )
            13 -> (target as MoreTabPaymentMethodsFragment).apply {
                // A null error is ignored, and a non-null one is handled only while an activity is
                // attached.
                val error = value as VolleyError?
                activity?.let { activity ->
                    error?.let {
                        VolleyUtil.handleError(
                            activity,
                            it,
                            null,
                            false,
                            false,
                            object : TypeToken<Any>() {}.type
                        )
                    }
                }
            }
            14 -> (target as SendFeedbackFragment).apply {
                val s = value as String?
                val view = view?.findViewById<TextView>(R.id.tvCharLeft)
                // The remaining-character text arrives ready to show, and a null value empties the
                // view.
                view?.text = s
            }
            15 -> (target as MoreTabMainFragment).apply {
                val url = value as String?
                if (url.isNullOrBlank()) return
                activity?.let {
                    // The URL is opened as an ACTION_VIEW intent through
                    // UiUtils.startActivitySafely, and only while an activity is attached.
                    UiUtils.startActivitySafely(it, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
            16 -> (target as PenaltiesFragment).apply {
                val visibility = value as Int
                // The same visibility is applied to both containers, so they always show or hide
                // together.
                view?.findViewById<LinearLayout>(R.id.daysRemainingContainer)?.visibility = visibility
                view?.findViewById<LinearLayout>(R.id.dateContainer)?.visibility = visibility
            }
            17 -> (target as OnboardingDateOfBirthFragment).apply {
                val user = value as UserModel?
                if (user != null) {
                    // The loaded user reaches the activity only if it implements OnboardingHost;
                    // otherwise nothing happens with it.
                    val host = activity as? OnboardingDateOfBirthFragment.OnboardingHost
                    host?.onUserLoaded2(user)
                } else {
                    activity?.let {
                        // A null user passes the activity and R.string.error_try_again to c_2.n
                        // and calls show on the result.
                        c_2.n(it, R.string.error_try_again).show()
                    }
                }
            }
            18 -> (target as BackableNamedFragment).apply {
                val visibility = value as Int
                // The value is passed straight through as the visibility of the non-member
                // toolbar.
                view?.findViewById<LinearLayout>(R.id.toolbarNonMember)?.visibility = visibility
            }
            else -> w5_2.x(target as w5_2, value as Boolean?)
        }
    }
}
