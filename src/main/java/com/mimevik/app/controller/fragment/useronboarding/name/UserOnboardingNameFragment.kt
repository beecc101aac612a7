/*
 * Shows the onboarding step where the user enters a first and last name, and reports the saved
 * user to the host activity. onCreateView gets the view model and ties the views to its LiveData.
 * onViewCreated fills in the fixed texts and sets up the next button. onViewStateRestored adds
 * validation to both fields. Edits go through validation into the view model, whose validity flags
 * decide whether the next button is enabled, and a successful store comes back through
 * updateSuccess to the host.
 */
package com.mimevik.app.controller.fragment.useronboarding.name

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.Validation
import com.mimevik.app.util.setInsetsListener
import com.mimevik.app.util.volley.VolleySingleton
import onboarding.DotsIndicatorHost
import kotlin.jvm.internal.k_2
import kotlinx.android.synthetic.main.fragment_user_onboarding_name.*

class UserOnboardingNameFragment : BackableNamedFragment() {

    companion object {
        const val defaultIndex = 0
    }

    // The host activity must implement this, because the updateSuccess observer casts to it
    // without a check; onUserUpdated2 receives the user once it has been stored.
    interface OnboardingNameHost : DotsIndicatorHost {
        fun onUserUpdated2(user: UserModel)
    }

    override val analyticsName = Analytics.Screen.USER_ONBOARDING_NAME

    // Stays null if there is no activity or application when the view is created; every later use
    // goes through ?. and then does nothing.
    var viewModel: UserOnboardingNameViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.application?.let { application ->
            viewModel =
                ViewModelProvider(this, LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, resources))
                    .get(UserOnboardingNameViewModel::class.java)
                    .apply {
                        showLoader.observe(viewLifecycleOwner, com.adyen.checkout.qrcode.f(22, this@UserOnboardingNameFragment))
                        nextButtonEnabled.observe(viewLifecycleOwner, Observer { enabled -> nextButton?.isEnabled = enabled })
                        // Once the watcher is attached, setting the text fires it, so a stored
                        // name is validated and sent back to the view model, which ignores an
                        // equal value.
                        currentFirstName.observe(viewLifecycleOwner, Observer { name -> firstNameInput?.setText(name) })
                        currentLastName.observe(viewLifecycleOwner, Observer { name -> lastNameInput?.setText(name) })
                        // Needs a non-null user from updateSuccess and an activity that implements
                        // OnboardingNameHost.
                        updateSuccess.observe(viewLifecycleOwner, Observer { old -> (activity as OnboardingNameHost).onUserUpdated2(old!!) })
                        updateError.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.component.h_2(13, this@UserOnboardingNameFragment))
                    }
        }
        return inflater.inflate(R.layout.fragment_user_onboarding_name, container, /* attachToRoot = */ false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scrollView?.let { view -> setInsetsListener(view, includeBottom = false) }
        viewPagerDots?.let { pagerDots -> (activity as? OnboardingNameHost)?.attachDotsIndicator(pagerDots) }
        descriptionText?.text = viewModel?.titleText
        firstNameLayout?.hint = viewModel?.firstNameFieldHint
        lastNameLayout?.hint = viewModel?.lastNameFieldHint
        nextButton?.text = viewModel?.nextButtonText
        // Saves the entered names when the button is pressed
        nextButton?.let { button -> k_2.S0(button) { viewModel?.storeUserLocally() } }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Validation is attached only after the framework has restored the fields' text, so the
        // restored text never reaches the watcher and is validated by hand below.
        firstNameInput?.let { firstNameInput ->
            firstNameLayout?.validationShown = true

            // The == true check turns a missing layout into false. Only a valid name reaches the
            // view model, so after an invalid edit the last valid name is kept there, while the
            // validity flag goes false and disables the next button.
            val performValidation: (Editable?) -> Unit = { s ->
                val valid = firstNameLayout?.validate(viewModel?.firstNameErrorText ?: "", Validation.nameValidator) == true
                if (valid) {
                    viewModel?.onFirstNameChanged(s?.toString() ?: "")
                }
                viewModel?.onFirstNameValidityChanged(valid)
            }

            firstNameInput.addTextChangedListener(InvokingTextWatcher(performValidation))

            // An empty field is skipped, which leaves its validity flag at the initial false.
            firstNameInput.text?.takeIf { it.isNotEmpty() }?.let(performValidation)
        }

        lastNameInput?.let { lastNameInput ->
            lastNameLayout?.validationShown = true
            // Returning true for Done or for an Enter key-down marks the action as handled, so the
            // default handling of that action does not run.
            lastNameInput.setOnEditorActionListener { _, actionId, event -> EditorInfo.IME_ACTION_DONE == actionId || (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) }

            val performValidation: (Editable?) -> Unit = { s ->
                val valid = lastNameLayout?.validate(viewModel?.lastNameErrorText ?: "", Validation.nameValidator) == true
                if (valid) {
                    viewModel?.onLastNameChanged(s?.toString() ?: "")
                }
                viewModel?.onLastNameValidityChanged(valid)
            }

            lastNameInput.addTextChangedListener(ForwardingTextWatcher(performValidation))

            lastNameInput.text?.takeIf { it.isNotEmpty() }?.let(performValidation)
        }
    }
}
