/*
 * Lets a member request deletion of their account. onCreateView builds a
 * MoreTabDeleteAccountViewModel through a Lokalise-aware factory that uses the shared Volley
 * request queue, and binds its LiveData to the delete button's enabled, clickable and label
 * states. onViewCreated wires the back button, the checkbox and the delete button, and the delete
 * button opens a confirmation dialog whose accept callback calls deleteAccount. An activity-scoped
 * HomeActivityViewModel signals configuration changes, and the localized texts are re-applied on
 * each one. A nested launch action shows the deletion-submitted dialog on the activity it is
 * given.
 */
package com.mimevik.app.controller.fragment.tabmore.account.deleteaccount

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.auth.signinsignup.SwitchingLiveDataObserver
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.dialog.confirmdeleteaccount.ConfirmDeleteAccountDialog
import com.mimevik.app.controller.dialog.deleteaccountsubmitted.DeleteAccountSubmittedDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2
import kotlinx.android.synthetic.main.fragment_more_tab_delete_account.*

class MoreTabDeleteAccountFragment : BackableNamedFragment() {
    // Stays null when the fragment has no activity or application during onCreateView, so every
    // later use goes through a null check.
    var viewModel: MoreTabDeleteAccountViewModel? = null
    override val analyticsName: Analytics.Screen = Analytics.Screen.USER_DELETE_ACCOUNT

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity: Activity? = activity
        // The view model is created only when both activity and application are present. Otherwise
        // no model observers are registered and the screen runs with a null viewModel.
        if (activity != null) {
            val application: Application? = activity.application
            if (application != null) {
                val requestQueue = VolleySingleton.getInstance(application).requestQueue
                val factory = LokaliseAwareViewModelFactory(application, requestQueue, resources)
                val provider = ViewModelProvider(this, factory)
                val model = provider[MoreTabDeleteAccountViewModel::class.java]
                // A non-null error re-enables the button so the member can retry, and a null value
                // leaves the button's state unchanged.
                model.deleteAccountError.observe(viewLifecycleOwner, Observer { error ->
                    if (error != null) {
                        deleteAccountButton?.isEnabled = true
                    }
                })
                // A null value counts as false, so the button stays disabled until the model posts
                // true.
                model.deleteButtonEnabled.observe(viewLifecycleOwner, Observer { enabled ->
                    deleteAccountButton?.isEnabled = enabled == true
                })
                // A loader count of zero or less, or null, makes the button clickable. For
                // example, 2 blocks taps while 0 restores them. This sets clickable rather than
                // enabled, so the enabled state from the other observers is kept.
                model.showLoader.observe(viewLifecycleOwner, Observer { show ->
                    deleteAccountButton?.isClickable = (show ?: 0) <= 0
                })
                model.deleteButtonText.observe(viewLifecycleOwner, Observer { text ->
                    deleteAccountButton?.setText(text)
                })
                // On success the member is logged out to AuthActivity, which runs the launch
                // action (the submitted dialog) when it resumes.
                model.deletedAccountSuccess.observe(viewLifecycleOwner, SwitchingLiveDataObserver(5, this@MoreTabDeleteAccountFragment, model))
                viewModel = model
            }
        }

        val fragmentActivity: FragmentActivity = requireActivity()
        // Scoped to the activity, so the signal is shared with the host. Each emission re-reads
        // the four localized texts from the view model and skips them if the model was never
        // created.
        ViewModelProvider(fragmentActivity).get(HomeActivityViewModel::class.java).configChanged.observe(
            viewLifecycleOwner, Observer {
                if (viewModel != null) {
                    deleteAccountTitle?.setText(viewModel!!.deleteTitleText)
                    toolbarTitle?.setText(viewModel!!.deleteNavigationTitleText)
                    deleteAccountText?.setText(viewModel!!.deleteBodyText)
                    deleteAccountTickText?.setText(viewModel!!.deleteCheckboxText)
                }
            }
        )
        return inflater.inflate(
            com.mimevik.app.celebrityfitness.R.layout.fragment_more_tab_delete_account,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the texts once when the view is created, and later updates come only from the
        // configChanged observer.
        deleteAccountTitle?.setText(viewModel?.deleteTitleText)

        toolbarTitle?.setText(viewModel?.deleteNavigationTitleText)

        deleteAccountText?.setText(viewModel?.deleteBodyText)

        deleteAccountTickText?.setText(viewModel?.deleteCheckboxText)

        backButton?.let { button ->
            k_2.S0(button) {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        // Each tick or untick is forwarded to the view model's toggleConfirmation.
        checkbox?.setOnCheckedChangeListener { _, isChecked -> viewModel?.toggleConfirmation(isChecked) }
        deleteAccountButton?.let { button ->
            k_2.S0(button) {
                // The dialog needs an activity, so a tap while detached does nothing. Its first
                // callback starts deleteAccount and its second calls trackScreen.
                activity?.let { fragmentActivity ->
                    ConfirmDeleteAccountDialog(
                        fragmentActivity, { viewModel?.deleteAccount() },
                        { trackScreen() }).show()
                }
            }
        }
    }

    class ShowAccountDeletedLaunchAction : ParentAppCompatActivity.LaunchAction {
        /**
         * A null activity makes this action a no-op.
         */
        override fun execute(activity: ParentAppCompatActivity?) { activity ?: return
            val countryCode = UserStorage.getCountryCode(activity)
            val brand = activity.getString(R.string.brand)
            // Looks up the delete-account grace duration setting for the stored country code and
            // the brand string.
            SettingManager.getSettingValue(
                activity, SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT,
                brand,
                countryCode,
                null
            )
            // The dialog is given an empty callback, so that callback triggers nothing further.
            DeleteAccountSubmittedDialog(activity, {}).show()
        }
    }
}
