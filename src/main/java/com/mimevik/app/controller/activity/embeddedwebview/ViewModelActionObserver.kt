/*
 * Like ActionObserver, this turns an integer type fixed at construction into one fixed reaction to
 * each LiveData emission, but it carries a second reference, extra, that most branches pass along
 * with target. Most cases hand target, extra and the cast value to a static helper on a view model
 * or fragment, usually with a MergeableLiveData the helper updates. Case 0 loads a web page, and
 * the last branch recomputes a value from a supplied function. A wrong pairing of type, target and
 * extra surfaces as ClassCastException on the first emission.
 */
package com.mimevik.app.controller.activity.embeddedwebview

import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData as y
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.other.brirenex.regular.BrireNexMainViewModel
import com.mimevik.app.controller.fragment.other.brirenex.vod.BrireNexMainVODViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneViewModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData

@Suppress("UNCHECKED_CAST")
class ViewModelActionObserver(val type: Int, val target: Any?, val extra: Any?) : Observer<Any?> {
    override fun onChanged(change: Any?) {
        when (type) {
            0 -> {
                val activity = extra as BaseEmbeddedWebviewActivity
                val url = change as String?
                val resolvedUrl = url?.takeIf { !it.isBlank() }?.let { activity.resolveTitle(it) }
                if (resolvedUrl != null) {
                    activity.loadPage(resolvedUrl)
                } else {
                    activity.showRetryState(-43, true)
                }
            }
            1 -> {
                AuthForgotPasswordViewModel.onResetCountryCodeChanged(target as AuthForgotPasswordViewModel, extra as MergeableLiveData<*>, change as String)
            }
            2 -> {
                // Here target is the hosting activity and extra is the fragment, and both are
                // passed to a static helper on the fragment class.
                CheckoutFragment.bookingExpiredObserver(target as CheckoutActivity, extra as CheckoutFragment, change as Boolean)
            }
            3 -> {
                CheckoutFragmentViewModel.checkBookingStatus(target as CheckoutFragmentViewModel, extra as MergeableLiveData<*>, change as String?)
            }
            4 -> {
                CheckoutFragmentViewModel.onPurchasableChanged(target as y<*>, extra as CheckoutFragmentViewModel, change as Purchasable)
            }
            5 -> {
                CreateUpdateBillingAddressViewModel.onSaveButtonSourceChanged9(target as CreateUpdateBillingAddressViewModel, extra as MergeableLiveData<*>, change as Boolean)
            }
            6 -> {
                BrireNexMainViewModel.onEmailValidityChanged2(target as BrireNexMainViewModel, extra as MergeableLiveData<Boolean>, change as Boolean)
            }
            7 -> {
                BrireNexMainVODViewModel.emailValidityChanged(target as BrireNexMainVODViewModel, extra as MergeableLiveData<Boolean>, change as Boolean)
            }
            8 -> {
                // Any emission, whatever its value, makes the fragment recompute its storage state
                // from merger.
                val merger = target as MergeableLiveData<Boolean>
                val targetFragment = extra as HomeTabMainFragment
                val founder = change as String?
                targetFragment.updateStorageState(merger)
            }
            9 -> {
                HomeTabMainViewModel.onVodEnabledMembershipChanged(target as MergeableLiveData<*>, extra as HomeTabMainViewModel, change as MembershipModel?)
            }
            10 -> {
                HomeTabSearchResultViewModel.onResultCountChanged(target as HomeTabSearchResultViewModel, extra as MergeableLiveData<*>, change as Int)
            }
            11 -> {
                MoreTabUpdatePasswordViewModel.onConfirmPasswordValidChanged(target as MoreTabUpdatePasswordViewModel, extra as MergeableLiveData<*>, change as Boolean)
            }
            12 -> {
                UserOnboardingPhoneViewModel.onLoaderStateChanged(target as UserOnboardingPhoneViewModel, extra as MergeableLiveData<Boolean>, change as Int)
            }
            else -> {
                // Every type outside 0 to 12 lands here. Each emission calls actionMethod afresh
                // and sets its return value on target, so the emitted string acts only as a
                // trigger.
                val followAction: PostableLiveData<Any?> = target as MergeableLiveData<Any?>
                val actionMethod = extra as () -> Any?
                change as String?
                followAction.setValue(actionMethod())
            }
        }
    }
}
