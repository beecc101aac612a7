/*
 * One Observer class serves eight unrelated view-model handlers. The integer kind chosen at
 * construction decides which static handler onChanged calls. The two stored objects and the
 * emitted value are cast to whatever that handler expects. Kinds 0 to 6 map to fixed handlers, and
 * any other value, including a negative one, goes to the profile-header toolbar refresh. A kind
 * paired with objects of the wrong types is not caught at construction; it fails with
 * ClassCastException on the first delivered value.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import android.content.res.Resources
import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData as y
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager.BookingsOfTheDayListPagerViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatusImpl
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.util.livedataktx.MergeableLiveData

class LoginEmailAltChangeObserver:Observer<Any?>{
    /**
     * Fixed for the observer's life; picks the branch in onChanged.
     */
    private val kind:Int
    /**
     * Typed Any because kind 2 casts this field to CheckoutFragmentViewModel rather than to a
     * LiveData.
     */
    private val liveData:Any
    /**
     * Not always a view model: kind 2 reads a MediatorLiveData here and kind 5 reads a Resources.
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
     * Stores the same fields as the first constructor with the argument order swapped. It accepts
     * any type for liveData, which kind 2 needs.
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
            0 -> AuthLoginEmailViewModel.onLoaderChangedForLoginButton(viewModel as AuthLoginEmailViewModel,liveData as MergeableLiveData<*>,t as Int?)
            1 -> AuthEntryChoiceViewModel.onShowLoaderSourceChanged(viewModel as AuthEntryChoiceViewModel,liveData as MergeableLiveData<*>,t as Int?)
            // The stored fields swap roles for this kind: viewModel is cast to MediatorLiveData
            // and liveData to the checkout view model.
            2 -> CheckoutFragmentViewModel.onPurchasableChanged(viewModel as y<*>,liveData as CheckoutFragmentViewModel,t as Purchasable?)
            3 -> BookingsOfTheDayListPagerViewModel.onShowLoaderChanged(viewModel as BookingsOfTheDayListPagerViewModel,liveData as MergeableLiveData<*>,t as Int?)
            4 -> HomeTabMainViewModel.onVodBannerSettingChanged(liveData as MergeableLiveData<*>,viewModel as HomeTabMainViewModel,t as String?)
            // The viewModel field must hold a Resources here, used with the emitted list.
            5 -> HomeTabSearchResultViewModel.updateTabs(liveData as MergeableLiveData<*>,viewModel as Resources,t as List<*>?)
            // The emitted value is ignored; the change only triggers the reload.
            6 -> CanCheckExperienceSurveyStatusImpl.loadSurveyLink(viewModel as CanCheckExperienceSurveyStatusImpl,liveData as MergeableLiveData<*>)
            else -> ProfileHeaderViewModel.refreshToolbarOnCountry(viewModel as ProfileHeaderViewModel,liveData as MergeableLiveData<*>,t as String?)
        }
    }
}
