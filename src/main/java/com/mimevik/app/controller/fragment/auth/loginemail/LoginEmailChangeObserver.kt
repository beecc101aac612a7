/*
 * One Observer class serves ten view-model handlers, with an integer kind fixed at construction
 * choosing the target. On each change, onChanged casts the two stored objects and the emitted
 * value to the handler's parameter types and calls it. Kinds 0 to 8 map to fixed handlers. Any
 * other kind reloads the survey link and is not given the emitted value. Type mismatches between
 * kind and stored objects only surface as ClassCastException when a value arrives.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData as y
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatusImpl
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MergeableLiveData

class LoginEmailChangeObserver: Observer<Any?>{
    /**
     * Fixed for the observer's life; read on every change.
     */
    private val kind:Int
    /**
     * Typed Any because kind 2 stores the checkout view model here instead of a LiveData.
     */
    private val liveData:Any
    /**
     * Kind 2 stores a MediatorLiveData here; the other kinds store the view model named in their
     * branch.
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
     * Same fields with the object arguments swapped and liveData widened to Any, so kind 2 can
     * store a non-LiveData there.
     */
    constructor(
        kind:Int,
        viewModel:Any,
        liveData:Any
    ){
        this.kind=kind
        this.viewModel=viewModel
        this.liveData=liveData
    }
    // Forwards the changed value to the handler selected by kind
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> AuthLoginEmailViewModel.onShowLoaderChanged(viewModel as AuthLoginEmailViewModel,liveData as MergeableLiveData<*>,t as Int?)
            1 -> AuthEntryChoiceViewModel.onButtonsTandcChanged(viewModel as AuthEntryChoiceViewModel,liveData as MergeableLiveData<*>,t as Boolean?)
            // Roles swap here: viewModel is cast to MediatorLiveData and liveData to the checkout
            // view model, and the value must be a Double or null.
            2 -> CheckoutFragmentViewModel.onPriceChanged(viewModel as y<*>,liveData as CheckoutFragmentViewModel,t as Double?)
            3 -> CreateUpdateBillingAddressViewModel.onSaveButtonSourceChanged9(viewModel as CreateUpdateBillingAddressViewModel,liveData as MergeableLiveData<*>,t as Boolean?)
            // This handler takes the LiveData before the view model, as do kinds 5 and the
            // list-based handlers.
            4 -> ChallengeTabMainViewModel.onCountryChallengesChanged(liveData as MergeableLiveData<*>,viewModel as ChallengeTabMainViewModel,t as List<*>?)
            5 -> HomeTabMainViewModel.onVodBannerMembershipChanged(liveData as MergeableLiveData<*>,viewModel as HomeTabMainViewModel,t as MembershipModel?)
            // The emitted value must be the search view model's nested TopicFilter or null; any
            // other type fails the cast.
            6 -> HomeTabSearchResultViewModel.updateTabLayoutVisibility(viewModel as HomeTabSearchResultViewModel,liveData as MergeableLiveData<*>,t as HomeTabSearchResultViewModel.TopicFilter?)
            7 -> MoreTabPersonalDetailsViewModel.updateSelfServiceButtonFromUri(viewModel as MoreTabPersonalDetailsViewModel,liveData as MergeableLiveData<*>,t as String?)
            // The value must be a UserModel or null.
            8 -> MoreTabPenaltyViewModel.onUserUpdated(viewModel as MoreTabPenaltyViewModel,liveData as MergeableLiveData<*>,t as UserModel?)
            else -> CanCheckExperienceSurveyStatusImpl.loadSurveyLink(viewModel as CanCheckExperienceSurveyStatusImpl,liveData as MergeableLiveData<*>)
            }
        }
}
