/*
 * Shows the onboarding step where the user enters a phone number with a country code picker and
 * sends it through UserOnboardingPhoneViewModel. onCreateView obtains the view model and binds its
 * loader, button, stored-phone, success and error streams to the views. onViewCreated fills in the
 * texts and wires up the picker and the Next button, and onViewStateRestored attaches validation
 * to the input. Each edit is checked by the picker and reported to the view model, and that result
 * decides whether Next is enabled. A successful update goes to the hosting activity, and an error
 * appears as a snackbar.
 */
package com.mimevik.app.controller.fragment.useronboarding.phone

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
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
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.hbb20.CountryCodePicker
import onboarding.DotsIndicatorHost

class UserOnboardingPhoneFragment :
    BackableNamedFragment() {
    interface UserOnboardingPhoneHost : DotsIndicatorHost {
        fun onUserUpdated(user: UserModel)
    }

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.USER_ONBOARDING_PHONE

    /**
     * Stays null if the fragment has no activity when onCreateView runs, and then every
     * viewModel?. call below does nothing.
     */
    var viewModel: UserOnboardingPhoneViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        activity?.application?.let {
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    it,
                    VolleySingleton.getInstance(it).requestQueue,
                    resources
                )
            ).get(UserOnboardingPhoneViewModel::class.java)
                .apply {
                    // The phone field is editable only while the loader count is zero, so it is
                    // locked during any running request.
                    showLoader.observe(viewLifecycleOwner, Observer { loaderCount ->
                        view?.findViewById<TextInputEditText>(R.id.phoneInput)?.isEnabled = loaderCount == 0
                    })
                    // A null value counts as disabled.
                    nextButtonEnabled.observe(viewLifecycleOwner, Observer { isEnabled ->
                        view?.findViewById<AnimatedButton>(R.id.nextButton)?.isEnabled = isEnabled == true
                    })
                    // Pushes the stored user's phone into the picker, and a null phone becomes an
                    // empty string.
                    currentPhone.observe(viewLifecycleOwner, Observer { phone ->
                        view?.findViewById<CountryCodePicker>(R.id.ccp)?.setFullNumber(phone ?: "")
                    })
                    updateSuccess.observe(viewLifecycleOwner, Observer { user -> onSuccess(user) })
                    updateError.observe(viewLifecycleOwner, Observer { error -> onError(error) })
                }
        }
        return inflater.inflate(R.layout.fragment_user_onboarding_phone, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        view.findViewById<ScrollView>(com.mimevik.app.celebrityfitness.R.id.scrollView)?.let { UiUtils.setInsetsListener(it, false) }
        view.findViewById<DotsIndicator>(R.id.viewPagerDots)?.let { (activity as? UserOnboardingPhoneHost)?.attachDotsIndicator(it) }
        view.findViewById<CountryCodePicker>(R.id.ccp)?.setHintExampleNumberEnabled(false)
        view.findViewById<CountryCodePicker>(R.id.ccp)?.setCustomDialogTextProvider(ResourceCountryLabels(resources))
        view.findViewById<TextView>(R.id.descriptionText)?.text = viewModel?.titleText
        view.findViewById<SelfValidateTextInputLayout>(R.id.phoneLayout)?.setHint(viewModel?.phoneFieldHint)
        // Registering the field lets the picker read the typed digits, which the isValidFullNumber
        // and fullNumberWithPlus calls in the watcher rely on.
        view.findViewById<TextInputEditText>(R.id.phoneInput)?.let { phoneField -> view.findViewById<CountryCodePicker>(R.id.ccp)?.registerCarrierNumberEditText(phoneField) }
        view.findViewById<AnimatedButton>(R.id.nextButton)?.setText(viewModel?.nextButtonText)
        // The button and the keyboard Send action both lead to updateUser.
        view.findViewById<AnimatedButton>(R.id.nextButton)?.setOnClickListener { viewModel?.updateUser() }
    }

    override fun onViewStateRestored(bundle: Bundle?) {
        super.onViewStateRestored(bundle)
        // Listeners are attached here, after the field's saved text has been restored, so the
        // restore does not fire the watcher; the last step runs it once by hand instead.
        view?.findViewById<TextInputEditText>(R.id.phoneInput)?.let { field ->
            view?.findViewById<SelfValidateTextInputLayout>(R.id.phoneLayout)?.validationShown = true
            field.setOnEditorActionListener(PhoneEditorActionListener(this))
            // On each edit the view model hears true only if the layout's validate call (given the
            // error text and the picker's number check) returns true and the picker gives a number
            // with plus; otherwise it hears false and Next turns off.
            val watcher: (Editable?) -> Unit = {
                val validationShown = view?.findViewById<SelfValidateTextInputLayout>(R.id.phoneLayout)?.validate(viewModel?.phoneErrorText ?: "") { view?.findViewById<CountryCodePicker>(R.id.ccp)?.isValidFullNumber() ?: false } ?: false
                // A valid number only counts once it has been handed to the view model
                val phoneValid = validationShown && view?.findViewById<CountryCodePicker>(R.id.ccp)?.fullNumberWithPlus?.let { viewModel?.onPhoneChanged(it) } != null
                viewModel?.onPhoneValidityChanged(phoneValid)
            }
            field.addTextChangedListener(PhoneTextWatcher(watcher))
            // Empty text is skipped, so a blank field keeps the view model's initial validity of
            // false.
            field.text?.takeIf { it.isNotEmpty() }?.let { watcher.invoke(it) }
        }
    }

    private fun onSuccess(user: UserModel?) {
        // Does nothing when the user is null or the activity is not a UserOnboardingPhoneHost.
        user?.let { (activity as? UserOnboardingPhoneHost)?.onUserUpdated(it) }
    }

    private fun onError(error: Any?) {
        // A null error shows an empty message, and nothing is shown once the view is gone.
        view?.let { Snackbar.make(it, error?.toString().orEmpty(), Snackbar.LENGTH_LONG).show() }
    }
}
