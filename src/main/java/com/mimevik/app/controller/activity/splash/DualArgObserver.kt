/*
 * Sends a LiveData change to one of ten handlers, and the handler is fixed by caseIndex when the
 * observer is built. Each branch casts target and extra to the types it expects and casts value to
 * the emitted type. A mismatch fails with ClassCastException. Cases 0 and 7 act directly on an
 * activity or fragment. Cases 1 to 6 and the fallback pass a view model and a MergeableLiveData to
 * static helpers on that view model. Case 8 recomputes a LiveData value from a supplier.
 */
package com.mimevik.app.controller.activity.splash

import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.canhub.cropper.o_2
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordViewModel
import com.mimevik.app.controller.fragment.auth.registeremail.AuthRegisterEmailViewModel
import com.mimevik.app.controller.fragment.other.brirenex.regular.BrireNexMainViewModel
import com.mimevik.app.controller.fragment.other.brirenex.vod.BrireNexMainVODViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabFeedbackThanksFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.controller.viewmodelutil.BookingsOfTheDayViewModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.volley.VolleyUtil

/**
 * Observer holding two captured values; [caseIndex] picks the handler that
 * runs with [target] and [extra].
 */
class DualArgObserver(
    val caseIndex: Int,
    val target: Any,
    val extra: Any,
) : Observer<Any?> {
    /**
     * Generic casts such as MergeableLiveData<Boolean?> cannot be checked at runtime because of
     * erasure, so a wrong element type fails only later, when the stored value is read.
     */
    @Suppress("UNCHECKED_CAST", "LocalVariableName")
    override fun onChanged(value: Any?) {
        // Any caseIndex outside 0 to 8, negative ones included, falls through to the else branch.
        when (caseIndex) {
            0 -> {
                val activity = target as SplashActivity
                val viewModel = extra as SplashActivityViewModel
                // The cast is to a non-null type, so a null emission fails here before either
                // check runs.
                val it = value as VolleyError
                // The error is reported when either check holds. If Z is true, it is reported and
                // no download follows. If Z is false and W is true, it is reported and the
                // download still runs. If both are false, only the download runs.
                if (o_2.Z(it) || o_2.W(it)) {
                    VolleyUtil.handleError(activity, it, null, false, false,
                        SplashActivityObserveUpdatePolicyErrorType17().type)
                }
                // This depends only on Z, independently of the reporting above, so a W-only error
                // does not stop the app data download.
                if (!o_2.Z(it)) {
                    viewModel.downloadAppData(activity)
                }
            }
            1 -> {
                val viewModel = target as AuthForgotPasswordViewModel
                val isEnabledMediator = extra as MergeableLiveData<Boolean?>
                // The value is cast to a nullable Boolean, so null emissions also reach the
                // helper.
                AuthForgotPasswordViewModel.observeEmailValidForReset(viewModel, isEnabledMediator, value as Boolean?)
            }
            2 -> {
                val viewModel = target as AuthRegisterEmailViewModel
                val isEnabledMediator = extra as MergeableLiveData<Boolean?>
                // Like cases 1 and 4 to 6, this forwards the emitted value together with the
                // mediator and leaves the combining logic to the view model helper.
                AuthRegisterEmailViewModel.onCountryCodeChanged(viewModel, isEnabledMediator, value as String?)
            }
            3 -> {
                val viewModel = target as BrireNexMainViewModel
                val text = extra as MergeableLiveData<Boolean>
                BrireNexMainViewModel.onRequestTextChangedForButton(viewModel, text, value as String?)
            }
            4 -> {
                val viewModel = target as BrireNexMainVODViewModel
                val isEnabledMediator = extra as MergeableLiveData<Boolean>
                BrireNexMainVODViewModel.emailValidityChanged(viewModel, isEnabledMediator, value as Boolean?)
            }
            5 -> {
                val viewModel = target as HomeTabSearchResultViewModel
                val isEnabledMediator = extra as MergeableLiveData<String?>
                val it = value as HomeTabSearchResultViewModel.AdvancedFilters?
                HomeTabSearchResultViewModel.updateAdvancedFilterCountOnFilters(viewModel, isEnabledMediator, it)
            }
            6 -> {
                val viewModel = target as MoreTabUpdatePasswordViewModel
                val isEnabledMediator = extra as MergeableLiveData<Boolean?>
                MoreTabUpdatePasswordViewModel.onOldPasswordValidChanged(viewModel, isEnabledMediator, value as Boolean?)
            }
            7 -> {
                val fragment = target as SendFeedbackFragment
                val viewModel = extra as MoreTabSendFeedbackViewModel
                val it = value as Boolean
                // A false emission does nothing. A true one replaces the current screen with the
                // thanks fragment without adding it to the back stack, and only after that calls
                // doneNavigation on the view model.
                if (it) {
                    fragment.startFragment(MoreTabFeedbackThanksFragment(), addToBackStack = false)
                    viewModel.doneNavigation()
                }
            }
            8 -> {
                // The emitted value is ignored. On every change the supplier is called again and
                // its result replaces the target's value, so the target tracks whatever the
                // supplier reads at that moment.
                val data = (extra as () -> Any?).invoke()
                val ld = target as MergeableLiveData<Any?>
                ld.value = data
            }
            else -> {
                // The emitted value is not used here. Every change just triggers a booking limit
                // refresh with the view model and its counter LiveData.
                val viewModel = target as BookingsOfTheDayViewModel
                val bookingsLeftToDecrement = extra as MergeableLiveData<Int?>
                BookingsOfTheDayViewModel.refreshBookingLimit(viewModel, bookingsLeftToDecrement)
            }
        }
    }
}
