/*
 * One Observer class serves eight cases, with the integer kind fixed at construction picking the
 * branch on each change. Kinds 0 to 5 cast the stored view model and the emitted value and call a
 * view-model handler. Kind 6 is a generic case: its constructor takes only a LiveData and a
 * VoidAction, and the observer sets the LiveData to whatever the action returns. Any other kind
 * refreshes the bookings-of-the-day limit without the emitted value.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import actions.VoidAction
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordViewModel
import com.mimevik.app.controller.fragment.auth.registeremail.AuthRegisterEmailViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.list.ParentBillingAddressListViewModel
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsListPagerViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.viewmodelutil.BookingsOfTheDayViewModel
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.util.livedataktx.MergeableLiveData

class LoginEmailMixedObserver: Observer<Any?>{
    private val kind:Int
    /**
     * Passed uncast to every handler and, for kind 6, also the target of setValue.
     */
    private val liveData:MergeableLiveData<*>
    /**
     * For kind 6 this holds the VoidAction, not a view model.
     */
    private val viewModel:Any
    constructor(
        kind:Int,
        liveData:MergeableLiveData<*>,
        viewModel:Any
    ){
        this.kind=kind
        this.liveData=liveData
        this.viewModel=viewModel
    }
    /**
     * Fixes the kind at 6 and stores the action where viewModel is kept, which is where the kind-6
     * branch reads it.
     */
    constructor(
        liveData: MergeableLiveData<*>,
        action: VoidAction
    ) :this(6,liveData,action)
    // Forwards the changed value to the handler selected by kind
    override fun onChanged(t: Any?) {
        // Kinds above 6 and negative kinds all fall to the bookings-limit refresh.
        when (kind) {
            0 -> AuthLoginEmailViewModel.onCountryCodeChangedForLoginButton(viewModel as AuthLoginEmailViewModel,liveData,t as String?)
            1 -> AuthForgotPasswordViewModel.observeLoaderForReset(viewModel as AuthForgotPasswordViewModel,liveData,t as Int?)
            2 -> AuthRegisterEmailViewModel.onValidationChanged(viewModel as AuthRegisterEmailViewModel,liveData,t as Boolean?)
            // The emitted value must be a BillingAddressModel or null.
            3 -> ParentBillingAddressListViewModel.onSelectedAddressChanged(viewModel as ParentBillingAddressListViewModel,liveData,t as BillingAddressModel?)
            4 -> MyBookingsListPagerViewModel.onPaginationLoaderLoadChanged(viewModel as MyBookingsListPagerViewModel,liveData,t as Int?)
            5 -> MoreTabUpdatePasswordViewModel.onShowLoaderChanged(viewModel as MoreTabUpdatePasswordViewModel,liveData,t as Int?)
            // Recomputes the value from the supplied action on every change
            6 -> (liveData as MergeableLiveData<Any?>).setValue((viewModel as VoidAction).invoke())
            else -> BookingsOfTheDayViewModel.refreshBookingLimit(viewModel as BookingsOfTheDayViewModel,liveData)
        }
    }
}
