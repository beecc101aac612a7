/*
 * Serves many LiveData sources with one Observer class, choosing the action by index. Delegate and
 * view are cast to types that depend on that index. Index 0 serves the email login screen, indices
 * 1 to 7 pass the new value to a static handler on another view model or fragment, and any other
 * index updates refer-a-friend state. If the index and the argument types do not match, the first
 * change throws ClassCastException.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.other.brirenex.vod.BrireNexMainVODViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MergeableLiveData

class LoginEmailObserver(val index: Int, val delegate: Any?, val view: Any?) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        when (index) {
            0 -> (delegate as AuthLoginEmailViewModel).run {
                view as AuthLoginEmailFragment
                // A non-null user reaches the host only if the activity implements LoginEmailHost.
                // A null result or any other host shows the try-again error, and nothing is shown
                // when there is no activity.
                val response = p0 as UserModel?
                if (response != null && view.activity is AuthLoginEmailFragment.LoginEmailHost) {
                    (view.activity as AuthLoginEmailFragment.LoginEmailHost).onLoginSuccess(response)

                } else view.activity?.let { androidx.navigation.fragment.c_2.n(it, R.string.error_try_again).show() }
            }
            1 -> CheckoutFragmentViewModel.onSourceChanged((delegate as CheckoutFragmentViewModel), (view as MergeableLiveData<*>), (p0 as Boolean?))
            2 -> CreateUpdateBillingAddressViewModel.onSaveButtonSourceChanged9((delegate as CreateUpdateBillingAddressViewModel), (view as MergeableLiveData<*>), (p0 as Boolean?))
            3 -> BrireNexMainVODViewModel.tandCsChanged((delegate as BrireNexMainVODViewModel), (view as MergeableLiveData<Boolean>), (p0 as Boolean?))
            // Unlike the other branches, this one ignores the changed value and hands the merged
            // source itself to the fragment.
            4 -> (view as HomeTabMainFragment).updateStorageState(delegate as MergeableLiveData<Boolean>)
            // The argument order is reversed here: delegate is the MergeableLiveData and view is
            // the view model.
            5 -> HomeTabMainViewModel.onSourceChanged((delegate as MergeableLiveData<*>), (view as HomeTabMainViewModel), (p0 as String?))
            6 -> HomeTabSearchResultViewModel.onSourceChanged((delegate as HomeTabSearchResultViewModel), (view as MergeableLiveData<*>), (p0 as String?))
            7 -> UserOnboardingEmergencyViewModel.onNameValidChanged((delegate as UserOnboardingEmergencyViewModel), (view as MergeableLiveData<*>), (p0 as Boolean?))
            else -> CanUseReferAFriendImpl.updateCanReferAFriend((delegate as CanUseReferAFriendImpl), (view as MergeableLiveData<*>))
        }
    }
}
