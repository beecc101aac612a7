/*
 * Lets one Observer class serve several view models by switching on index: each branch casts
 * first, second and the new value t to the types its target method expects and forwards them. The
 * roles of first and second differ per branch, so a caller must pass them in the order that index
 * needs; a wrong type, or a null t where a Double, Boolean or MembershipModel is cast, fails at
 * the cast.
 */
package com.mimevik.app.controller.fragment.checkout

import android.view.View
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyViewModel
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.util.livedataktx.MergeableLiveData

class ViewModelObserver(val index: Int, val first: Any, val second: Any) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // Indexes 0 to 5 each name a target; any other value, such as 6, falls to the last branch,
        // which ignores t and passes only first and second.
        when (index) {
            0 -> CheckoutFragmentViewModel.onPriceChanged(first as androidx.lifecycle.MediatorLiveData<*>, second as CheckoutFragmentViewModel, t as Double)
            1 -> CreateUpdateBillingAddressViewModel.onSaveButtonSourceChanged15(first as CreateUpdateBillingAddressViewModel, second as MergeableLiveData<*>, t as Boolean)
            2 -> (first as HomeTabMainFragment).onSharedState(second as View, t as Boolean)
            3 -> HomeTabMainViewModel.onMembershipLinkChanged(first as MergeableLiveData<*>, second as HomeTabMainViewModel, t as MembershipModel)
            4 -> UserOnboardingEmergencyViewModel.refreshNextButtonOnPhoneValidity(first as UserOnboardingEmergencyViewModel, second as MergeableLiveData<*>, t as Boolean)
            5 -> UserOnboardingNameViewModel.updateNextButtonOnFirstNameValidity(first as UserOnboardingNameViewModel, second as MergeableLiveData<*>, t as Boolean)
            else -> CanUseReferAFriendImpl.updateCanReferAFriend(first as CanUseReferAFriendImpl, second as MergeableLiveData<Boolean>)
        }
    }
}
