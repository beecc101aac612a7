/*
 * One Observer class serves many LiveData sources. The signature fixed at construction picks which
 * view model's static handler onChanged calls, and the two stored objects are cast to whatever
 * that handler expects. Signatures 0 to 8 forward the new value together with a view model and a
 * LiveData. Signature 9 recomputes a PostableLiveData from a function. Any other number forwards
 * the value to a wrapped observer only while a SingleLiveEvent is pending. The casts are
 * unchecked, so a signature paired with objects of other types fails with ClassCastException on
 * the first change.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData as y
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.other.brirenex.regular.BrireNexMainViewModel
import com.mimevik.app.controller.fragment.other.brirenex.vod.BrireNexMainVODViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.fragment.useronboarding.phone.UserOnboardingPhoneViewModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.viewModel.VODOfferViewModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData

class DispatchingObserver : Observer<Any?> {

    private val signature: Int
    /**
     * kind and function have no fixed role, and each branch casts them its own way. Branch 0
     * treats function as the view model and kind as the MergeableLiveData, while branch 2 reverses
     * this, with function as the MediatorLiveData and kind as the view model.
     */
    private val kind: Any?
    private val function: Any?

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Example: with signature 0, a new Long is passed to observeTimeLeft along with function
        // as the AuthForgotPasswordViewModel and kind as its MergeableLiveData<Long>.
        when (signature) {
            0 -> AuthForgotPasswordViewModel.observeTimeLeft(
                function as AuthForgotPasswordViewModel,
                kind as MergeableLiveData<Long>,
                value as Long
            )
            1 -> CheckoutFragmentViewModel.onPurchasableChanged(
                kind as MergeableLiveData<Purchasable>,
                function as CheckoutFragmentViewModel,
                value as Purchasable
            )
            2 -> CheckoutFragmentViewModel.onPriceChanged(
                function as y<String>,
                kind as CheckoutFragmentViewModel,
                value as Double
            )
            3 -> CreateUpdateBillingAddressViewModel.onSaveButtonSourceChanged9(
                function as CreateUpdateBillingAddressViewModel,
                kind as MergeableLiveData<*>,
                value as Boolean
            )
            4 -> BrireNexMainViewModel.onPhoneValidityChanged(
                function as BrireNexMainViewModel,
                kind as MergeableLiveData<Boolean>,
                value as Boolean
            )
            5 -> BrireNexMainVODViewModel.virtualStudioChanged(
                function as BrireNexMainVODViewModel,
                kind as MergeableLiveData<Boolean>,
                value as VODOfferViewModel
            )
            6 -> HomeTabSearchResultViewModel.onInteger(
                function as HomeTabSearchResultViewModel,
                kind as MergeableLiveData<Int>,
                value as Int
            )
            7 -> MoreTabUpdatePasswordViewModel.onNewPasswordValidChanged(
                function as MoreTabUpdatePasswordViewModel,
                kind as MergeableLiveData<Boolean>,
                value as Boolean
            )
            8 -> UserOnboardingPhoneViewModel.onPhoneValidityChangedForButton(
                function as UserOnboardingPhoneViewModel,
                kind as MergeableLiveData<Boolean>,
                value as Boolean
            )
            // Branch 9 ignores the value and stores the function's fresh result on every change.
            // The fallback branch clears the pending flag with compareAndSet, so only one change
            // passes per time the flag is set, and later changes are dropped until it is set
            // again.
            9 -> (kind as PostableLiveData<Any?>).value = (function as () -> Any?).invoke()
            else -> if ((function as SingleLiveEvent<*>).pending.compareAndSet(true, false)) {
                // Forward only the first change after a pending event was set
                (kind as Observer<Any?>).onChanged(value)
            }
        }
    }

    /**
     * Takes kind before function and requires kind to be a MergeableLiveData at the call site.
     */
    constructor(
        signature: Int,
        kind: MergeableLiveData<*>,
        function: Any?
    ) {
        this.signature = signature
        this.kind = kind
        this.function = function
    }

    /**
     * Takes function as the second argument and kind as the third, the reverse of the other
     * constructor, so callers must match this order to the branch's casts.
     */
    constructor(signature: Int, function: Any?, kind: Any?) {
        this.signature = signature
        this.function = function
        this.kind = kind
    }
}
