/*
 * Sends each LiveData change to one of several view-model or fragment callbacks, chosen by the
 * selector fixed at construction. receiver1 usually holds the MergeableLiveData the callback
 * writes to, and receiver2 the owning object. Each branch casts both receivers and the value to
 * the types it expects, so a mismatched selector throws ClassCastException. Branches 5, 7 and 9
 * ignore the incoming value.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import androidx.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatusImpl
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.util.FormValidator
import com.mimevik.app.util.livedataktx.MergeableLiveData
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.k_2

/**
 * [Observer] that provides an instance of LiveData's value as input parameter
 */
class SwitchingLiveDataObserver : Observer<Any?>
{
    /**
     * Fixed for the observer's lifetime; any value above 9 falls to the copy-through branch.
     */
    private val selector: Int
    private val receiver1: Any?
    private val receiver2: Any?

    constructor(selector: Int, receiver1: MergeableLiveData<*>, receiver2: Any?) {
        this.selector = selector
        this.receiver1 = receiver1
        this.receiver2 = receiver2
    }

    /**
     * With selector 0, for example, the view model, its MergeableLiveData<String> and the Boolean
     * value go to onButtonsSignUpChanged.
     */
    override fun onChanged(inp: Any?) {
        when(selector) {
            0 -> AuthEntryChoiceViewModel.onButtonsSignUpChanged(receiver2 as AuthEntryChoiceViewModel, receiver1 as MergeableLiveData<String>, inp as Boolean)
            1 -> CreateUpdateBillingAddressViewModel.onSaveButtonSourceChanged9(receiver2 as CreateUpdateBillingAddressViewModel, receiver1 as MergeableLiveData<String>, inp as Boolean)
            2 -> ChallengeTabMainViewModel.onFinishedAchievementsChanged(receiver1 as MergeableLiveData<*>, receiver2 as ChallengeTabMainViewModel, inp as List<*>)
            3 -> HomeTabMainViewModel.onVodEnabledListChanged(receiver1 as MergeableLiveData<*>, receiver2 as HomeTabMainViewModel, inp as List<*>)
            4 -> HomeTabSearchResultViewModel.updateTabLayoutVisibilityOnList(receiver2 as HomeTabSearchResultViewModel, receiver1 as MergeableLiveData<Boolean>, inp as List<*>)
            // Logs the user out only when the fragment's host is a ParentAppCompatActivity;
            // otherwise the change does nothing.
            5 -> {
                val fragment = receiver2 as MoreTabDeleteAccountFragment
                val model = receiver1 as MoreTabDeleteAccountViewModel
                val activity = fragment.activity as? ParentAppCompatActivity
                if (activity != null) {
                    LogManager.info(model.name(), "deleted account", true)
                    val bundle = Bundle()
                    bundle.putString("event", "app_event_delete_account")
                    k_2.b1(activity, "app_event_user_logged_out", bundle)
                    val intent = Intent(activity, AuthActivity::class.java)
                    // NEW_TASK with CLEAR_TASK starts AuthActivity in a fresh task, removing the
                    // activities before it.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // The launch action tells AuthActivity it was opened after an account
                    // deletion.
                    intent.putExtra("launch_action", MoreTabDeleteAccountFragment.ShowAccountDeletedLaunchAction())
                    activity.logout(intent)
                }
            }
            6 -> MoreTabPersonalDetailsViewModel.onUserChangedSelfServiceButton(receiver2 as MoreTabPersonalDetailsViewModel, receiver1 as MergeableLiveData<Boolean>, inp as UserModel)
            7 -> CanCheckExperienceSurveyStatusImpl.loadSurveyLink(receiver2 as CanCheckExperienceSurveyStatusImpl, receiver1 as MergeableLiveData<String?>)
            8 -> ProfileHeaderViewModel.refreshPenaltyRollingDaysOnSettings(receiver1 as MergeableLiveData<String>, receiver2 as ProfileHeaderViewModel, inp as List<*>?)
            9 -> FormValidator.updateErrors(receiver2 as FormValidator, receiver1 as MergeableLiveData<Map<Int, Int>>)
            else -> {
                // Forwards the value on the first call and afterwards only when it differs
                val liveData = receiver1 as MergeableLiveData<Any?>
                // The caller must create the BooleanRef with element true for the first value to
                // be forced through.
                val firstTime = receiver2 as Ref.BooleanRef
                val value = liveData.value
                // Example: liveData holds "a" and firstTime is true, so an incoming "a" is still
                // set and the flag is cleared. A later "a" is then skipped, while a "b" is set.
                if (firstTime.element || value != inp) {
                    firstTime.element = false
                    liveData.value = inp
                }
            }
        }
    }

    /**
     * Takes the receivers in the opposite order to the first constructor, and receiver1 is not
     * limited to MergeableLiveData. Callers must match the order to the constructor they use.
     */
    constructor(selector: Int, receiver2: Any?, receiver1: Any?) {
        this.selector = selector
        this.receiver2 = receiver2
        this.receiver1 = receiver1
    }

}
