/*
 * Dispatches LiveData changes for checkout, login, bookings, account and profile screens through
 * one Observer, picking a branch by caseIndex and casting primary, secondary and the new value to
 * that branch's types. Most branches pass the stored pair plus the value to a static view-model
 * handler. Branch 7 logs the user out from the password screen, and branch 8 fills the penalties
 * list. Branches 7 and 9 never read the value. The fallback accepts null because it casts to
 * MembershipModel?.
 */
package com.mimevik.app.controller.activity.checkout

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData as y
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.adapter.UnattendedClassAdapter
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailViewModel
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager.BookingsOfTheDayListPagerViewModel
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsListPagerViewModel
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatusImpl
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.livedataktx.MergeableLiveData
import kotlin.jvm.internal.k_2
import app.penalty.PenaltiesFragment

/**
 * Observer shared by several screens; [caseIndex] selects the handler and
 * [primary] / [secondary] are the values it works on.
 */
class CheckoutViewModelObserver(
    private val caseIndex: Int,
    private val primary: Any,
    private val secondary: Any
) : Observer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Any index other than 0 to 9 reaches the profile-header fallback, the only branch that
        // hands the value on even when it is null.
        when (caseIndex) {
            0 -> CheckoutActivityViewModel.onExitFlagChanged(
                primary as CheckoutActivityViewModel,
                secondary as MergeableLiveData<Boolean>,
                value as Boolean
            )
            1 -> AuthLoginEmailViewModel.onPasswordValidChangedForLoginButton(
                primary as AuthLoginEmailViewModel,
                secondary as MergeableLiveData<Boolean>,
                value as Boolean
            )
            2 -> AuthForgotPasswordViewModel.observeShowLoader(
                primary as AuthForgotPasswordViewModel,
                secondary as MergeableLiveData<Boolean>,
                value as Int
            )
            // Unlike branches 0 to 2, primary here is the MediatorLiveData aliased y and secondary
            // is the checkout view model.
            3 -> CheckoutFragmentViewModel.onPriceChanged(
                primary as y<String>, secondary as CheckoutFragmentViewModel, value as Double
            )
            4 -> BookingsOfTheDayListPagerViewModel.onPaginationLoadersChanged(
                primary as BookingsOfTheDayListPagerViewModel,
                secondary as MergeableLiveData<Int>,
                value as Int
            )
            5 -> MyBookingsListPagerViewModel.onLoaderLoadChanged(
                primary as MyBookingsListPagerViewModel,
                secondary as MergeableLiveData<Int>,
                value as Int
            )
            6 -> MoreTabDeleteAccountViewModel.updateButtonOnLoader(
                primary as MoreTabDeleteAccountViewModel, secondary as MergeableLiveData<Boolean>, value as Int
            )
            7 -> {
                val fragment = primary as MoreTabUpdatePasswordFragment
                val updatePasswordViewModel = secondary as MoreTabUpdatePasswordViewModel
                // Nothing happens unless the fragment sits in a ParentAppCompatActivity; the safe
                // cast yields null otherwise, including when the fragment has no activity.
                val activity = fragment.activity
                (activity as? ParentAppCompatActivity)?.let { parentActivity ->
                    LogManager.infoWithDefaults(
                        updatePasswordViewModel.name(),
                        "asked to be logout after: changePassword",
                        true
                    )
                    androidx.navigation.fragment.c_2.u(
                        parentActivity,
                        R.string.update_password_successful_and_logged_out
                    ).show()
                    val logEvent = "password_changed"
                    k_2.b1(parentActivity, "app_event_user_logged_out", Bundle().apply {
                        putString("event", logEvent)
                    })
                    // logout runs last, after the log line, the shown message and the event, all
                    // of which use the same parentActivity.
                    parentActivity.logout(null)
                }
            }
            8 -> {
                val fragment = primary as PenaltiesFragment
                val application = secondary as Application
                // If the fragment's view is gone, the lookup yields null and the value is never
                // read, so no adapter is built.
                val listView = fragment.view?.findViewById<NonScrollListView>(R.id.classes)
                if (listView != null) {
                    // A new adapter is made on every change and filled before it is attached,
                    // replacing whatever adapter the list had before.
                    val adapter = UnattendedClassAdapter(application)
                    adapter.classes = value as List<Nothing>
                    adapter.notifyDataSetChanged()
                    listView.adapter = adapter
                }
            }
            // The changed value is not passed on; the change only triggers this call with the two
            // objects stored at construction.
            9 -> CanCheckExperienceSurveyStatusImpl.computeSurveyEligibility(
                primary as CanCheckExperienceSurveyStatusImpl,
                secondary as MergeableLiveData<String>
            )
            else -> ProfileHeaderViewModel.refreshToolbarNonMemberVisibility(
                primary as ProfileHeaderViewModel,
                secondary as MergeableLiveData<MembershipModel>,
                value as MembershipModel?
            )
        }
    }
}
