/*
 * One Observer class serves twelve view-model handlers. The integer kind set at construction
 * chooses which static handler receives each change. Unlike the sibling observers, the LiveData
 * field is typed MergeableLiveData, so only the view model and the emitted value are cast per
 * branch. Kinds 0 to 10 map to fixed handlers, and any other kind refreshes the profile header's
 * penalty rolling days from a MembershipModel. A mismatched kind and view model fails with
 * ClassCastException when a value is delivered, not earlier.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordViewModel
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager.BookingsOfTheDayListPagerViewModel
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsListPagerViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatusImpl
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.responses.CheckoutSummaryResponse
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.util.livedataktx.MergeableLiveData

class LoginEmailLiveDataObserver:Observer<Any?>{
    /**
     * Fixed at construction and read on every change.
     */
    private val kind:Int
    /**
     * Every branch passes this field uncast, so it must be a MergeableLiveData for all kinds.
     */
    private val liveData:MergeableLiveData<*>
    /**
     * Cast per branch to the view model type the chosen handler expects.
     */
    private val viewModel:Any
    constructor(
        kind:Int,
        liveData:MergeableLiveData<*>,
        viewModel:Any
    ){
        this.kind=kind
        this.viewModel=viewModel
        this.liveData=liveData
    }
    /**
     * Takes the view model as LokaliseAwareAndroidViewModel with the kind last. The stored fields
     * are the same as with the first constructor.
     */
    constructor(
        liveData:MergeableLiveData<*>,
        viewModel:LokaliseAwareAndroidViewModel,
        kind:Int
    ){
        this.kind=kind
        this.liveData=liveData
        this.viewModel=viewModel
    }
    // Forwards the changed value to the handler selected by kind
    override fun onChanged(t: Any?) {
        when (kind) {
            // Login-button update driven by the identity-provider loader value, an Int or null.
            0 -> AuthLoginEmailViewModel.onIdpLoaderChangedForLoginButton(viewModel as AuthLoginEmailViewModel,liveData,t as Int?)
            1 -> AuthForgotPasswordViewModel.observeIdpLoader(viewModel as AuthForgotPasswordViewModel,liveData,t as Int?)
            2 -> AuthEntryChoiceViewModel.onIdpLoaderChanged(viewModel as AuthEntryChoiceViewModel,liveData,t as Int?)
            // The emitted value must be a CheckoutSummaryResponse or null.
            3 -> CheckoutFragmentViewModel.onSummaryChanged(viewModel as CheckoutFragmentViewModel,liveData,t as CheckoutSummaryResponse?)
            4 -> BookingsOfTheDayListPagerViewModel.onLoadersChanged(viewModel as BookingsOfTheDayListPagerViewModel,liveData,t as Int?)
            5 -> MyBookingsListPagerViewModel.onLoaderTabChanged(viewModel as MyBookingsListPagerViewModel,liveData,t as Int?)
            // This handler takes the LiveData first and a list value.
            6 -> HomeTabMainViewModel.onVodBannerListChanged(liveData,viewModel as HomeTabMainViewModel,t as List<*>?)
            7 -> MoreTabDeleteAccountViewModel.updateButtonOnConfirmation(viewModel as MoreTabDeleteAccountViewModel,liveData,t as Boolean?)
            8 -> MoreTabSendFeedbackViewModel.onFeedbackChangedForButton(viewModel as MoreTabSendFeedbackViewModel,liveData,t as String?)
            9 -> MoreTabPenaltyViewModel.onCountryCodeChanged(viewModel as MoreTabPenaltyViewModel,liveData,t as String?)
            // The emitted value is ignored; eligibility is recomputed from the view model and
            // LiveData alone.
            10 -> CanCheckExperienceSurveyStatusImpl.computeSurveyEligibility(viewModel as CanCheckExperienceSurveyStatusImpl,liveData)
            else -> ProfileHeaderViewModel.refreshPenaltyRollingDaysOnMembership(viewModel as ProfileHeaderViewModel,liveData,t as MembershipModel?)
        }
    }
}
