/*
 * Shows the onboarding step that collects an emergency contact's name and phone number, joining a
 * view model built in onCreateView to views set up later. onCreateView builds the view model and
 * observes its LiveData, copying the enabled state and the stored contact name and phone into the
 * views and passing an updated user to the host activity. onViewCreated fills texts and hints from
 * the view model and connects the country picker, dots and next button. onViewStateRestored then
 * attaches the text watchers and the done-key action. The host activity must implement Host to
 * receive the dots and the updated user; otherwise both are dropped.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.afollestad.viewpagerdots.DotsIndicator
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.ResourceCountryLabels
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import com.hbb20.CountryCodePicker

import onboarding.DotsIndicatorHost

class UserOnboardingEmergencyFragment : BackableNamedFragment() {
    companion object {
        const val DEFAULT_TEXT_ID = 0
    }

    /**
     * Stays null when there is no activity application in onCreateView; every use goes through ?.,
     * so clicks then do nothing and texts and hints become null.
     */
    var viewModel: UserOnboardingEmergencyViewModel? = null

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.USER_ONBOARDING_EMERGENCY_CONTACT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val application = activity?.application
        if (application != null) {
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            // ViewModelProvider is scoped to this fragment, so the same view model instance is
            // returned after a configuration change and keeps its state.
            val model = ViewModelProvider(this, LokaliseAwareViewModelFactory(application, requestQueue, resources)).get(UserOnboardingEmergencyViewModel::class.java)

            model.showLoader.observe(
                viewLifecycleOwner
            ) { }
            // LiveData delivers only while the view lifecycle is at least started, so the view is
            // normally inflated by then; the null checks cover a missing view or button.
            model.nextButtonEnabled.observe(
                viewLifecycleOwner
            ) { enabled ->
                val nextButton = view?.findViewById<AnimatedButton?>(R.id.nextButton)
                if (nextButton != null) {
                    nextButton.setEnabled(enabled)
                }
            }
            // Setting the stored name also fires the name watcher, because onViewStateRestored
            // attaches it before the view lifecycle starts and LiveData first delivers on start.
            model.currentEmergencyContact.observe(
                viewLifecycleOwner
            ) { name ->
                val nameInput = view?.findViewById<TextInputEditText?>(R.id.nameInput)
                if (nameInput != null) {
                    nameInput.setText(name)
                }
            }
            model.currentEmergencyPhone.observe(
                viewLifecycleOwner
            ) { phone ->
                val phoneInput = view?.findViewById<TextInputEditText?>(R.id.phoneInput)
                if (phoneInput != null) {
                    phoneInput.setText(phone)
                }
            }
            // A successful update goes to the host activity; if the activity does not implement
            // Host, the user is ignored.
            model.updateSuccess.observe(
                viewLifecycleOwner
            ) { user ->
                val host = activity
                if (host is Host) {
                    host.onUserLoaded(user)
                }
            }
            model.updateError.observe(
                viewLifecycleOwner
            ) { }

            viewModel = model
        }

        return inflater.inflate(R.layout.fragment_user_onboarding_emergency, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val scrollView = view.findViewById<ScrollView?>(
            R.id.scrollView
        )
        if (scrollView != null) {
            UiUtils.setInsetsListener(
                scrollView, false
            )
        }

        // pass viewpager dots to host activity
        val dots = view.findViewById<DotsIndicator?>(
            R.id.viewPagerDots
        )
        // Only a Host activity receives the dots indicator; with any other activity the dots stay
        // unattached.
        if (dots != null) {
            val hostActivity = activity
            if (hostActivity is Host) {
                hostActivity.attachDotsIndicator(dots)
            }
        }

        // disable placeholder
        val countryCodePicker = view.findViewById<CountryCodePicker?>(
            R.id.ccp
        )
        if (countryCodePicker != null) {
            countryCodePicker.setHintExampleNumberEnabled(false)
        }

        // setup text provider for country picker dialog
        val ccp = view.findViewById<CountryCodePicker?>(
            R.id.ccp
        )
        if (ccp != null) {
            ccp.setCustomDialogTextProvider(ResourceCountryLabels(resources))
        }

        // setup text
        val descriptionText = view.findViewById<TextView?>(
            R.id.descriptionText
        )
        // These texts are read once from the view model and do not update later.
        if (descriptionText != null) {
            descriptionText.text = viewModel?.titleText
        }
        val nameLayout = view.findViewById<SelfValidateTextInputLayout?>(
            R.id.nameLayout
        )
        if (nameLayout != null) {
            nameLayout.hint = viewModel?.emergencyNameFieldHint
        }
        val phoneLayout = view.findViewById<SelfValidateTextInputLayout?>(
            R.id.phoneLayout
        )
        if (phoneLayout != null) {
            phoneLayout.hint = viewModel?.emergencyPhoneFieldHint
        }
        val phoneInput = view.findViewById<TextInputEditText?>(
            R.id.phoneInput
        )
        if (phoneInput != null) {
            val countryCodePickerRef = view.findViewById<CountryCodePicker?>(
                R.id.ccp
            )
            if (countryCodePickerRef != null) {
                // Links the phone field to the picker, so the picker reads the carrier number from
                // it together with the selected country code.
                countryCodePickerRef.registerCarrierNumberEditText(phoneInput)
            }
        }
        val nextButton = view.findViewById<AnimatedButton?>(
            R.id.nextButton
        )
        if (nextButton != null) {
            nextButton.text = viewModel?.nextButtonText
        }
        val nextButtonRef = view.findViewById<AnimatedButton?>(
            R.id.nextButton
        )
        if (nextButtonRef != null) {
            // Clicking next asks the view model to send the update; the outcome comes back through
            // updateSuccess or updateError, observed in onCreateView.
            nextButtonRef.setOnClickListener {
                viewModel?.updateUser()
            }
        }
    }

    /**
     * Implemented by the activity that hosts this step, so it can take the dots indicator and the
     * user returned after a successful update.
     */
    interface Host : DotsIndicatorHost {
        fun onUserLoaded(user: UserModel?)
    }

    /**
     * Watchers are added after super has restored the fields' saved text, so the restore does not
     * reach them; the explicit calls after each watcher hand that text over instead.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val nameInput = view?.findViewById<TextInputEditText?>(R.id.nameInput)
        if (nameInput != null) {
            val nameLayout = view?.findViewById<SelfValidateTextInputLayout?>(
                R.id.nameLayout
            )
            if (nameLayout != null) {
                nameLayout.validationShown = true
            }
            // One function object serves both the watcher and the initial call below, so typed and
            // restored text reach the same handler.
            val listener2: (Editable?) -> Unit = UserOnboardingEmergencyFragmentListeners1Listener1(this)
            val watcher2 = EmergencyNameTextWatcher(listener2)
            nameInput.addTextChangedListener(watcher2)
            // only hand over text that is already filled in
            val initialText2 = nameInput.text
            if (!(initialText2 == null || initialText2.length == 0)) listener2(initialText2)
        }
        val phoneInput = view?.findViewById<TextInputEditText?>(R.id.phoneInput)
        if (phoneInput != null) {
            val phoneLayout = view?.findViewById<SelfValidateTextInputLayout?>(
                R.id.phoneLayout
            )
            if (phoneLayout != null) {
                phoneLayout.validationShown = true
            }
            phoneInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    viewModel?.updateUser()
                }
                // Returning false leaves the action unconsumed, so the done key's default handling
                // still runs after the update starts.
                false
            }
            val listener: (Editable?) -> Unit = UserOnboardingEmergencyFragmentListeners2Listener1(this)
            val watcher = EmergencyPhoneTextWatcher(listener)
            phoneInput.addTextChangedListener(watcher)
            val initialText = phoneInput.text
            // A null or empty field is skipped, so an empty phone field sends nothing until the
            // user types.
            if (!(initialText == null || initialText.length == 0)) listener(initialText)
        }
    }

}
