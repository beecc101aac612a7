/*
 * Routes each LiveData emission to one of twenty-six branches, picked by the integer kind fixed at
 * construction, and casts the stored target and the emitted value to the types that branch
 * expects. A caller creates one instance per subscription, pairing a kind with the object it must
 * update, and registers it as an Observer. onChanged then does all the work on every emission.
 * Kind and target must match, because a wrong pairing fails with a ClassCastException at the first
 * update rather than at construction. Most branches look up a view and write the value into it,
 * and skip the write when the lookup returns null.
 */
package com.adyen.checkout.dropin.ui.base

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import com.adyen.checkout.components.status.model.StatusResponse
import com.adyen.checkout.dropin.ui.paymentmethods.PaymentMethodListDialogFragment
import com.adyen.checkout.dropin.ui.paymentmethods.o_2
import com.adyen.checkout.qrcode.QRCodeComponent
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.UserOnboardingActivity
import com.mimevik.app.controller.activity.embeddedwebview.BaseEmbeddedWebviewActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.dialog.AdvancedFiltersDialog
import com.mimevik.app.controller.dialog.PenaltyRulesDialog
import com.mimevik.app.controller.dialog.taxidentificationpassport.TaxIdentificationPassportDialog
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.auth.loginemail.LoginEmailErrorTypeToken
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordFragment
import com.mimevik.app.controller.fragment.auth.registeremail.RegisterEmailFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.auth.verifyemail.AuthVerifyEmailFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.brirenex.vod.VodRequestFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.EmbeddedWebviewBottomButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.textfield.TextInputLayout
import com.jaygoo.widget.RangeSeekBar
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.HomeFragment as u5
import com.syvinor.shake.internal.NewTicketFragment as w5_2
import kotlin.jvm.internal.k_2
import loading.LoadingBarBinder
import com.adyen.checkout.components.ComponentError as ComponentErrorInfo
import app.penalty.PenaltiesFragment

/** Forwards LiveData updates to one of several screens, chosen by [kind]. */
class LiveDataObserver(val kind: Int, val target: Any?) : Observer<Any?> {

    /**
     * The casts to generic types here are unchecked at runtime: the function type,
     * Observer<StatusResponse>, List<Nothing> and MergeableLiveData<Any>. A wrong element type
     * only fails later, where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(v: Any?) {
        // Any kind other than 0 to 24, including negative numbers, falls through to the final
        // branch and is treated as that branch's target type.
        when (kind) {
            // Kind 0 lets any single-argument lambda be used as an observer, receiving the raw
            // value, null included.
            0 -> (target as (Any?) -> Unit).invoke(v)
            1 -> (target as PaymentMethodListDialogFragment).apply {
                k_2.T(o_2.a, (v as ComponentErrorInfo).errorMessage)
                // Shows the component's error message under the localized generic component_error
                // title, through the dialog's protocol.
                protocol.showError(getString(R.string.component_error), (v as ComponentErrorInfo).errorMessage, true)
            }
            // Reads the component's private responseObserver field by reflection and forwards the
            // status, which may be null, to it. If that field is absent, getDeclaredField throws
            // NoSuchFieldException.
            2 -> (QRCodeComponent::class.java.getDeclaredField("responseObserver").apply { isAccessible = true }.get(target as QRCodeComponent) as Observer<StatusResponse>).onChanged(v as StatusResponse?)
            3 -> (target as BaseEmbeddedWebviewActivity).apply {
                // Nullable loading state, passed to the binder unchanged.
                val loading = v as Int?
                (`_$_findCachedViewById`(R.id.loading) as LoadingBar?)?.apply { LoadingBarBinder.setLoadingState(loading, "it", this) }
                // This is read back after the binder has updated the bar. It is true only when
                // loading equals 0, and a missing bar yields null, which is not 0, so the button
                // is hidden.
                val loaded = ((`_$_findCachedViewById`(R.id.loading) as LoadingBar?)?.loading == 0)
                (`_$_findCachedViewById`(R.id.bottomButton) as EmbeddedWebviewBottomButton?)?.apply {
                    if (loaded) {
                        // Only once loading is finished does isBottomButtonVisible decide
                        // visibility; otherwise the button stays GONE.
                        visibility = if (isBottomButtonVisible()) View.VISIBLE else View.GONE
                    } else {
                        visibility = View.GONE
                    }
                }
            }
            // The value must be a non-null Boolean, since casting null to Boolean throws.
            4 -> (target as SplashActivity).apply { if (v as Boolean) {
                    // True sends an Intent for UserOnboardingActivity into deep-link handling, and
                    // false passes null.
                    handleDeepLink(Intent(this, UserOnboardingActivity::class.java))
                } else {
                    handleDeepLink(null)
            } }
            5 -> (target as AdvancedFiltersDialog).apply {
                val filters = v as HomeTabSearchResultViewModel.AdvancedFilters
                // Each seek bar call has its own try block, so an exception in one is printed and
                // skipped and the remaining bars and switches are still updated.
                try {
                    findViewById<RangeSeekBar>(R.id.distanceSeekBar)?.apply {
                        h(0f, filters.maxDistance, u)
                    }
                } catch (e: Exception) { e.printStackTrace() }
                try {
                    findViewById<RangeSeekBar>(R.id.distanceSeekBar)?.apply {
                        setProgress(filters.maxDistance)
                    }
                } catch (e: Exception) { e.printStackTrace() }
                try {
                    // The price bar gets its range from maxClassPrice and priceInterval, and its
                    // selection from the separate minPrice and maxPrice.
                    findViewById<RangeSeekBar>(R.id.priceSeekBar)?.apply {
                        h(0f, filters.maxClassPrice, filters.priceInterval)
                    }
                } catch (e: Exception) { e.printStackTrace() }
                try {
                    findViewById<RangeSeekBar>(R.id.priceSeekBar)?.apply {
                        g(filters.minPrice, filters.maxPrice)
                    }
                } catch (e: Exception) { e.printStackTrace() }
                // The switch updates sit outside any try block and copy the three filter flags
                // directly.
                findViewById<SwitchCompat>(R.id.restrictBrandSwitch)?.apply {
                    isChecked = filters.restrictBrand
                }
                findViewById<SwitchCompat>(R.id.capacityOnlySwitch)?.apply {
                    isChecked = filters.onlyCapacity
                }
                findViewById<SwitchCompat>(R.id.availableOnlySwitch)?.apply {
                    isChecked = filters.onlyAvailable
                }
            }
            // The same binder is used as in other branches, with a different label string for each
            // caller: "it", "loading" or "showLoader".
            6 -> (target as TaxIdentificationPassportDialog).apply { findViewById<LoadingBar>(R.id.loading)?.apply { LoadingBarBinder.setLoadingState(v as Int?, "loading", this) } }
            7 -> (target as AuthLoginEmailFragment).apply { activity?.apply {
                    // The error is handled only while the fragment is attached to an activity,
                    // using the login email error type token.
                    VolleyUtil.handleError(this, v as VolleyError, null, false, true, LoginEmailErrorTypeToken().type)
                } }
            8 -> (target as AuthForgotPasswordFragment).apply { getLoader()?.apply { LoadingBarBinder.setLoadingState(v as Int?, "showLoader", this) } }
            // A null value clears the field error.
            9 -> (target as RegisterEmailFragment).apply { (`_$_findCachedViewById`(R.id.mailLayout) as TextInputLayout?)?.apply {
                    error = v as String?
                } }
            10 -> (target as AuthEntryChoiceFragment).apply { getLoader()?.apply {
                    LoadingBarBinder.setLoadingState(v as Int?, "loading", this)
                } }
            11 -> (target as AuthVerifyEmailFragment).apply { (`_$_findCachedViewById`(R.id.buttonResend) as TextView?)?.apply {
                    isEnabled = v as Boolean
                } }
            12 -> (target as CreateUpdateBillingAddressFragment).apply { (`_$_findCachedViewById`(R.id.streetAddressLayout) as SelfValidateTextInputLayout?)?.apply {
                    // Disabling the error when the message is null removes the error area as well
                    // as the text.
                    error = v as String?
                    isErrorEnabled = v != null
                } }
            13 -> (target as BookableListPagerFragment<*, *, *>).apply { (`_$_findCachedViewById`(R.id.noResults) as TextView?)?.apply {
                    // The value must be a non-null Int, normally View.VISIBLE, View.INVISIBLE or
                    // View.GONE.
                    visibility = v as Int
                } }
            14 -> (target as VodRequestFragment).apply { offerAdapter.apply {
                    // The whole list is replaced and the adapter fully refreshed. Elements are not
                    // type-checked by this cast.
                    offers = v as List<Nothing>
                    notifyDataSetChanged()
                } }
            15 -> (target as MoreTabDeleteAccountFragment).apply { (`_$_findCachedViewById`(R.id.deleteAccountButton) as AnimatedButton?)?.apply {
                    text = v as String?
                } }
            16 -> (target as MoreTabPaymentMethodsFragment).apply { (`_$_findCachedViewById`(R.id.empty) as TextView?)?.apply {
                    visibility = v as Int
                } }
            17 -> (target as MoreTabUpdatePasswordFragment).apply { (`_$_findCachedViewById`(R.id.oldPasswordLayout) as TextInputLayout?)?.apply {
                    error = v as String?
                } }
            // Unlike most branches, the view cast is non-null, so a missing placeholder throws
            // here.
            18 -> (target as SendFeedbackFragment).apply { (`_$_findCachedViewById`(R.id.quickChooseClubPlaceholder) as TextView).apply {
                    visibility = v as Int
                } }
            // The emitted value is ignored. Each emission only reapplies the background color
            // resolved against the activity theme, or the default theme when detached.
            19 -> (target as FeedbackSelectionFragment).apply {
                val layout = `_$_findCachedViewById`(R.id.feedbackSelectionLayout) as LinearLayout
                layout.setBackgroundColor(
                    resources.getColor(
                        R.color.colorBackground,
                        activity?.theme
                    )
                )
            }
            20 -> (target as MoreTabMainFragment).apply { (`_$_findCachedViewById`(R.id.currentCountry) as TextView?)?.apply {
                    text = v as String?
                } }
            // A null message hides the disclaimer container. A non-null one sets the text first
            // and then shows the container.
            21 -> (target as MoreTabMembershipFragment).apply { if ((v as String?) == null) (`_$_findCachedViewById`(R.id.infoDisclaimer) as LinearLayout?)?.apply {
                        visibility = View.GONE
                    } else {
                    (`_$_findCachedViewById`(R.id.infoDisclaimerText) as TextView?)?.apply {
                        text = v as String
                    }

                    (`_$_findCachedViewById`(R.id.infoDisclaimer) as LinearLayout?)?.apply {
                        visibility = View.VISIBLE
                    }
                } }
            22 -> (target as PenaltiesFragment).apply { (`_$_findCachedViewById`(R.id.penaltyRulesRoot) as LinearLayout?)?.apply {
                    // The pair is destructured, and both parts must be Strings for the binder call
                    // below.
                    val (title, body) = v as Pair<*, *>
                    PenaltyRulesDialog.PenaltyRulesBinder.bind(this, title as String, body as String)
                } }
            // Null emissions are dropped, so the target keeps its previous value instead of being
            // cleared.
            23 -> (target as MergeableLiveData<Any>).apply { v?.let { setValue(it) } }
            24 -> u5.y(target as u5, v as Boolean?)
            else -> w5_2.z(target as w5_2, v as Attachment?)
        }
    }
}
