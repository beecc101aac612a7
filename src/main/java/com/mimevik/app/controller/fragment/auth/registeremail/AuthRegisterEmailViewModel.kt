/*
 * Drives the email registration screen. The typed email goes into a FormValidator with an empty
 * check and an email-format check, and the country code is read from user storage. Loader state,
 * validation errors and the country code are combined into continueButtonEnabled. The keyboard
 * SEND action, the button action and the companion's static adapters all lead to doRegister or
 * updateContinueButtonEnabled. doRegister either passes a lost-focus event to the validator or
 * sends the registration through the one IdP interactor and sets registerSuccess. The other idp*
 * members forward requests and error streams to that same interactor, so they share its loading
 * status.
 */
package com.mimevik.app.controller.fragment.auth.registeremail

import android.app.Application
import android.content.res.Resources
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.FormValidator
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.Validation
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import app.verify.VerifierHolder
import com.android.volley.RequestQueue as g_2

class AuthRegisterEmailViewModel(
    application: Application,
    private val requestQueue: g_2,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    /**
     * Every idp* request and error stream below goes through this one interactor, and its
     * loadingStatus feeds showLoader.
     */
    private val idpInteractor = CanInteractWithIdpImpl(application, requestQueue)

    private val _countryCode: PeekableLiveData<String> =
        LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)

    /**
     * Exposed read-only as registerSuccess, and set to true only by the onSuccess callback built
     * in doRegister.
     */
    internal val _registerSuccess = SingleLiveEvent<Boolean>()

    val registerSuccess: PeekableLiveData<Boolean> = _registerSuccess

    /**
     * The rules are listed empty check first, then email format, and each carries its own error
     * string from resources.
     */
    private val _emailValidator = FormValidator(
        listOf(
            FormValidator.Validator(
                errorText = resources.getString(R.string.app_auth_email_register_email_field_error_empty),
                validation = Validation.notEmpty
            ),
            FormValidator.Validator(
                errorText = resources.getString(R.string.app_auth_email_register_email_field_error_incorrect),
                validation = Validation.email
            )
        )
    )

    val toolbarTitle: String = resources.getString(R.string.app_auth_email_register_title)

    val descriptionText: String = resources.getString(R.string.app_auth_email_register_description_text)

    val emailFieldHint: String = resources.getString(R.string.app_auth_email_register_email_field_hint)

    val continueButtonText: String = resources.getString(R.string.app_auth_email_register_button_text)

    val emailFieldError: PeekableLiveData<String> = _emailValidator.validationResult

    /**
     * idpLoader is a getter with no backing field that reads idpInteractor, which is already set
     * above, so this declaration order is valid.
     */
    val showLoader: PeekableLiveData<Int> = idpLoader

    /**
     * Each source triggers a full recompute from all three inputs, so the result reflects the
     * latest state whichever one changed, and the emitted value itself is ignored.
     */
    val continueButtonEnabled: PeekableLiveData<Boolean> = MergeableLiveData<Boolean>().also { result ->
        result.addSource(showLoader) { loaderVisibility ->
            updateContinueButtonEnabled(result)
        }
        result.addSource(_emailValidator.errorMessages) {
            updateContinueButtonEnabled(result)
        }
        result.addSource(_countryCode) {
            updateContinueButtonEnabled(result)
        }
    }

    val emailFieldEditorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        return@OnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEND) {
            doRegister()
            true
        } else {
            false
        }
    }

    /**
     * A null Editable becomes an empty string, so the validator always receives a non-null input.
     */
    val emailFieldChangeListener: (Editable?) -> Unit = { string ->
        _emailValidator.setInput(string?.toString() ?: "")
    }

    /**
     * doRegister reuses this listener with hasFocus false when the button is disabled.
     */
    val emailFieldFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        _emailValidator.updateSubmitEnabled(hasFocus)
    }

    /**
     * Delegates to the same listener, so both entry points share the SEND-only rule.
     */
    fun onEmailEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean =
        emailFieldEditorActionListener.onEditorAction(v, actionId, event)

    // Enabled only while idle, with a valid email and a non-blank country code
    private fun updateContinueButtonEnabled(resultSource: MergeableLiveData<Boolean>) {
        // showLoader must equal exactly 0, and any other value, including null, disables the
        // button. For example, loader 0, errors [] and country "SE" give true, while country "  "
        // gives false.
        val showLoader = showLoader.peekValue()
        // A missing (null) error list counts as invalid. Only an empty one passes.
        val emailNoErrors = _emailValidator.errorList.peekValue()?.isEmpty() == true
        val countryCode = _countryCode.value

        val isEnabled = showLoader == 0 && emailNoErrors && !countryCode.isNullOrBlank()

        resultSource.value = isEnabled
    }

    fun doRegister() {
        // When the button is disabled, no request is sent; a lost-focus event goes to the
        // validator instead.
        if (!continueButtonEnabled.value!!) {
            emailFieldFocusChangeListener.onFocusChange(null, false)
            return
        }

        // The registration request is only issued from inside this callback, and its argument is
        // ignored.
        VerifierHolder.verifyIfEnabled { _ ->
            val email = _emailValidator.inputAlias.peekValue()?.takeIf { !it.isNullOrBlank() }
            val countryCode = _countryCode.peekValue()?.takeIf { !it.isNullOrBlank() }

            if (email == null || countryCode == null) return@verifyIfEnabled

            val brandCode = resources.getString(R.string.brand)
            idpRegister(
                email = email,
                countryCode = countryCode,
                brandCode = brandCode,
                callbacks = RequestCallbacks(
                    onSuccess = {
                        _registerSuccess.value = true
                    }
                )
            )
        }
    }

    /**
     * Each getter returns the interactor's current stream, so screens observing these share state
     * with every other user of idpInteractor.
     */
    val idpLoader: PeekableLiveData<Int>
        get() = idpInteractor.loadingStatus

    val idpFacebookLoginError: PeekableLiveData<VolleyError>
        get() = idpInteractor.facebookLoginErrors

    val idpFetchSaTokenError: PeekableLiveData<VolleyError>
        get() = idpInteractor.saTokenErrors

    val idpLoginError: PeekableLiveData<VolleyError>
        get() = idpInteractor.loginErrors

    val idpRefreshTokenError: PeekableLiveData<VolleyError>
        get() = idpInteractor.refreshErrors

    val idpRegisterError: PeekableLiveData<VolleyError>
        get() = idpInteractor.registerErrors

    val idpResendEmailError: PeekableLiveData<VolleyError>
        get() = idpInteractor.resendErrors

    val idpResetPasswordError: PeekableLiveData<VolleyError>
        get() = idpInteractor.resendErrors

    val loadUserDataError: PeekableLiveData<VolleyError>
        get() = idpInteractor.profileErrors

    /**
     * This variant passes a brand code, while idpFacebookLoginV2 calls a different interactor
     * method without one.
     */
    fun idpFacebookLoginV1(
        facebookAccessToken: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        idpInteractor.loginWithFacebookAndBrand(facebookAccessToken, countryCode, brandCode, callbacks)
    }

    fun idpFacebookLoginV2(
        facebookAccessToken: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        idpInteractor.loginWithFacebook(facebookAccessToken, countryCode, callbacks)
    }

    fun idpLogin(
        email: String,
        password: String,
        brandCode: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        idpInteractor.loginWithEmailPassword(email, password, brandCode, countryCode, callbacks)
    }

    fun idpLoginV2(
        email: String,
        password: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        idpInteractor.signInWithEmail(email, password, countryCode, callbacks)
    }

    fun idpLoginWithMembership(
        requestCode: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        idpInteractor.requestVerificationCode(requestCode, countryCode, brandCode, callbacks)
    }

    fun idpRefreshToken(callbacks: RequestCallbacks<IdpConnectResponse>) {
        idpInteractor.restoreSession(callbacks)
    }

    fun idpRegister(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) {
        idpInteractor.registerAccount(email, countryCode, brandCode, callbacks)
    }

    fun idpResendEmail(callbacks: RequestCallbacks<Unit>) {
        idpInteractor.resendVerificationEmail(callbacks)
    }

    fun idpResetPassword(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) {
        idpInteractor.resetPassword(email, countryCode, brandCode, callbacks)
    }

    companion object {
        @JvmStatic
        fun onCountryCodeChanged(viewModel: AuthRegisterEmailViewModel, liveData: MergeableLiveData<*>, countryCode: String?) =
            onValidationChanged(viewModel, liveData, null)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onValidationChanged(viewModel: AuthRegisterEmailViewModel, liveData: MergeableLiveData<*>, valid: Boolean?) =
            viewModel.updateContinueButtonEnabled(liveData as MergeableLiveData<Boolean>)

        @JvmStatic
        fun onLoaderChanged(viewModel: AuthRegisterEmailViewModel, liveData: MergeableLiveData<*>, loader: Int?) =
            onValidationChanged(viewModel, liveData, null)

        @JvmStatic
        fun onEmailFocusChanged(viewModel: AuthRegisterEmailViewModel, view: View?, hasFocus: Boolean) =
            viewModel.emailFieldFocusChangeListener.onFocusChange(view, hasFocus)
    }
}
