/*
 * Runs the forgot-password screen: it checks the typed email, sends a password-reset request
 * through canInteract and then locks the button for a sixty-second cooldown. Text changes go into
 * the email FormValidator. Its error list, the summed loader counters, the seconds left on the
 * cooldown and the stored country code are combined into resetButtonEnabled, which doReset checks
 * before it reads the email and country and calls idpResetPassword. The callbacks passed with that
 * request start or cancel requestTimer and post the one-shot toast event. The other idp* methods
 * and error getters pass straight through to canInteract, and the companion holds static versions
 * of the same recompute rules.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import android.app.Application
import android.content.res.Resources
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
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
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import java.util.concurrent.TimeUnit
import com.android.volley.RequestQueue

class AuthForgotPasswordViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {
    /**
     * Must stay declared above showLoader, because showLoader's initializer reads the idpLoader
     * getter, which reads this property; declared later, it would still be null at that moment.
     */
    private val canInteract = CanInteractWithIdpImpl(application, requestQueue)

    /**
     * A null or blank value keeps resetButtonEnabled false and also makes doReset return before
     * any request.
     */
    private val _countryCode = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)
    /**
     * Holds the cooldown in whole seconds; starting at 0 means the button is not held back by a
     * cooldown and its text has no countdown suffix.
     */
    private val _timeLeft = PostableLiveData<Long>().apply{ value = 0L }
    /**
     * Seeded with 0 so showLoader can compute its sum as soon as idpLoader has a value, since a
     * null here skips the update.
     */
    private val _showLoader = PostableLiveData<Int>().apply{ value = 0 }

    private val _showEmailSentToast = SingleLiveEvent<Boolean>()

    /**
     * Validators run in this order, the empty check and then the email-format check, with messages
     * read from resources once at construction.
     */
    private val _emailValidator = FormValidator(listOf(
        FormValidator.Validator(r.getString(R.string.app_auth_forgot_password_email_field_error_empty), Validation.notEmpty),
        FormValidator.Validator(r.getString(R.string.app_auth_forgot_password_email_field_error_incorrect), Validation.validEmail)
    ))

    /**
     * Ticks every 1000 ms over REQUEST_PERIOD; it is started and cancelled only from doReset's
     * callbacks.
     */
    val requestTimer = object : CountDownTimer(REQUEST_PERIOD, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // toSeconds truncates, so 59 400 ms left shows 59.
            _timeLeft.setValue(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished))
        }

        override fun onFinish() {
            // Zero clears the countdown suffix and lets resetButtonEnabled turn true again if the
            // other conditions hold.
            _timeLeft.setValue(0L)
        }
    }

    override fun onCleared() {
        // Cancelled here so no tick writes to _timeLeft after the view model is cleared.
        requestTimer.cancel()
        super.onCleared()
    }

    /**
     * Any non-zero sum counts as busy; for example 0 local plus 1 from IDP gives 1, which disables
     * the reset button.
     */
    val showLoader: PeekableLiveData<Int> = MergeableLiveData<Int>().apply{
        fun updateVal(){
            // If either counter has no value yet, the merged value is left unset instead of being
            // computed from partial input.
            val loaderValue = _showLoader.peekValue() ?: return
            val idpLoaderValue = idpLoader.peekValue() ?: return
            value = loaderValue + idpLoaderValue
        }

        addSource(_showLoader){updateVal()}
        addSource(idpLoader){updateVal()}
    }

    val titleText: String = r.getString(R.string.app_auth_forgot_password_title_text)
    val descriptionText: String = r.getString(R.string.app_auth_forgot_password_description_text)
    val emailFieldHint: String = r.getString(R.string.app_auth_forgot_password_email_field_hint)

    val showEmailSentToast: PeekableLiveData<Boolean> = _showEmailSentToast

    val emailFieldError = _emailValidator.validationResult
    /**
     * Recomputed on every _timeLeft change; for example 42 gives the button label followed by "
     * (42)".
     */
    val resetButtonText: LiveData<String> = _timeLeft.map{ formatResetButtonText(r, it) }

    // Enabled only while nothing is loading, the email is valid, no cooldown runs and a country is known.
    val resetButtonEnabled = MergeableLiveData<Boolean>().apply{
        fun updateValue(){
            // A null error list compares as not equal to true, so an email that was never
            // validated keeps the button disabled.
            value = showLoader.peekValue() == 0 &&
                    _emailValidator.errorList.peekValue()?.isEmpty() == true &&
                    _timeLeft.value == 0L &&
                    !_countryCode.value.isNullOrBlank()
        }

        // A change in any of the four sources reruns the whole check rather than updating one
        // part.
        addSource(showLoader){ updateValue() }
        addSource(_emailValidator.errorMessages){ updateValue() }
        addSource(_timeLeft){ updateValue() }
        addSource(_countryCode){ updateValue() }
    }

    /**
     * Only IME_ACTION_SEND triggers a reset and consumes the event; other actions return false so
     * the default editor handling still runs.
     */
    val emailFieldEditorActionListener = TextView.OnEditorActionListener { textView, actionId, keyEvent ->
        when(actionId) {
            EditorInfo.IME_ACTION_SEND -> {
                doReset()
                true
            }
            else -> false
        }
    }
    /**
     * A null Editable is passed as an empty string, which the notEmpty validator rejects.
     */
    val emailFieldChangeListener: (Editable?) -> Unit = { str ->
        _emailValidator.setInput(str?.toString() ?: "")
    }

    /**
     * doReset also calls this with hasFocus false when the button is disabled, treating the
     * attempt like the field losing focus.
     */
    val emailFieldFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        _emailValidator.updateSubmitEnabled(hasFocus)
    }


    fun doReset(){
        // When disabled, no request is sent; the field is put through the lost-focus path with a
        // null view instead.
        if(!resetButtonEnabled.value!!) {
            emailFieldFocusChangeListener.onFocusChange(null, false)
            return
        }
        // Both email and country code must be non-blank; if either is missing, the method returns
        // without a request or any feedback.
        val email = _emailValidator.inputAlias.peekValue()
            ?.takeIf{ it.isNotBlank() }
            ?: return
        val countryCode = _countryCode.peekValue()
            ?.takeIf{ it.isNotBlank() }
            ?: return
        val brandCode = resources.getString(R.string.brand)

        idpResetPassword(
            email,
            countryCode,
            brandCode,
            RequestCallbacks<Unit>(
                {
                    // Calling onTick by hand sets _timeLeft to 60 at once, so the button is
                    // disabled before the timer's own first tick arrives.
                    requestTimer.start()
                    requestTimer.onTick(REQUEST_PERIOD)
                },
                {
                    // SingleLiveEvent is used so the toast is delivered as a single event, exposed
                    // read-only through showEmailSentToast.
                    _showEmailSentToast.value = true
                },
                {
                    // Cancels the cooldown and runs onFinish, so _timeLeft returns to 0 and the
                    // button can be used again.
                    requestTimer.cancel()
                    requestTimer.onFinish()
                }
            )
        )
    }

    companion object {
        /**
         * Sixty seconds in milliseconds; used both as the timer length and as the first value
         * passed to onTick.
         */
        const val REQUEST_PERIOD = 60000L

        @JvmStatic
        fun formatResetButtonText(res: Resources, timeLeft: Long?): String {
            // Only a non-zero value adds a suffix: 0 gives the plain label, and 60 gives the label
            // plus " (60)".
            val timerSuffix = if(timeLeft != 0L) " (${timeLeft})" else ""
            return res.getString(R.string.app_auth_forgot_password_button_text) + timerSuffix
        }

        // Sum of both loader counters, skipped until both have a value.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun observeIdpLoader(viewModel: AuthForgotPasswordViewModel, liveData: MergeableLiveData<*>, idpLoader: Int?) {
            val loaderValue = viewModel._showLoader.peekValue() ?: return
            val idpLoaderValue = viewModel.idpLoader.peekValue() ?: return
            (liveData as MergeableLiveData<Int>).value = loaderValue + idpLoaderValue
        }

        // Same rule as resetButtonEnabled: idle, valid email, no cooldown and a known country.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun observeLoaderForReset(viewModel: AuthForgotPasswordViewModel, liveData: MergeableLiveData<*>, loader: Int?) {
            (liveData as MergeableLiveData<Boolean>).value = viewModel.showLoader.peekValue() == 0 &&
                    viewModel._emailValidator.errorList.peekValue()?.isEmpty() == true &&
                    viewModel._timeLeft.value == 0L &&
                    !viewModel._countryCode.value.isNullOrBlank()
        }

        /**
         * This, observeTimeLeft and onResetCountryCodeChanged ignore their value argument and
         * rerun the full rule in observeLoaderForReset against the view model's current state.
         */
        @JvmStatic
        fun observeEmailValidForReset(viewModel: AuthForgotPasswordViewModel, liveData: MergeableLiveData<*>, valid: Boolean?) =
            observeLoaderForReset(viewModel, liveData, null)

        @JvmStatic
        fun observeTimeLeft(viewModel: AuthForgotPasswordViewModel, liveData: MergeableLiveData<*>, timeLeft: Long?) =
            observeLoaderForReset(viewModel, liveData, null)

        /**
         * Ignores the incoming value and recomputes the loader sum from both counters through
         * observeIdpLoader.
         */
        @JvmStatic
        fun observeShowLoader(viewModel: AuthForgotPasswordViewModel, liveData: MergeableLiveData<*>, loader: Int?) =
            observeIdpLoader(viewModel, liveData, null)

        @JvmStatic
        fun onResetCountryCodeChanged(viewModel: AuthForgotPasswordViewModel, liveData: MergeableLiveData<*>, countryCode: String?) =
            observeLoaderForReset(viewModel, liveData, null)

        /**
         * Routes static callers through the same listener instance, so they get the same validator
         * update as the field itself.
         */
        @JvmStatic
        fun handleFocusChange(viewModel: AuthForgotPasswordViewModel, view: View?, hasFocus: Boolean) =
            viewModel.emailFieldFocusChangeListener.onFocusChange(view, hasFocus)
    }

    /**
     * Like the other idp* methods, this forwards its arguments unchanged to canInteract and keeps
     * no state of its own; results come back through the callbacks and the error getters below.
     */
    fun idpFacebookLoginV1(
        facebookAccessToken: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        canInteract.loginWithFacebookAndBrand(
            facebookAccessToken,
            countryCode,
            brandCode,
            callbacks
        )
    }

    fun idpFacebookLoginV2(
        facebookAccessToken: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) = canInteract.loginWithFacebook(facebookAccessToken, countryCode, callbacks)

    fun idpLogin(email: String, password: String, brandCode: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) = canInteract.loginWithEmailPassword(email, password, brandCode, countryCode, callbacks)

    fun idpLoginV2(
        email: String,
        password: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        canInteract.signInWithEmail(
            email,
            password,
            countryCode,
            callbacks
        )
    }

    fun idpLoginWithMembership(requestCode: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>) {
        canInteract.requestVerificationCode(
            requestCode,
            countryCode,
            brandCode,
            callbacks
        )
    }

    fun idpRefreshToken(callbacks: RequestCallbacks<IdpConnectResponse>) = canInteract.restoreSession(callbacks)

    fun idpRegister(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) {
        canInteract.registerAccount(email, countryCode, brandCode, callbacks)
    }

    fun idpResendEmail(callbacks: RequestCallbacks<Unit>) = canInteract.resendVerificationEmail(callbacks)

    fun idpResetPassword(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) {
        canInteract.resetPassword(email, countryCode, brandCode, callbacks)
    }

    /**
     * Each getter reads canInteract on every access and returns its LiveData as is.
     */
    val idpFacebookLoginError: PeekableLiveData<VolleyError> get() = canInteract.facebookLoginErrors
    val idpFetchSaTokenError: PeekableLiveData<VolleyError> get() = canInteract.saTokenErrors
    val idpLoader: PeekableLiveData<Int> get() = canInteract.loadingStatus
    val idpLoginError: PeekableLiveData<VolleyError> get() = canInteract.loginErrors
    val idpRefreshTokenError: PeekableLiveData<VolleyError> get() = canInteract.refreshErrors
    val idpRegisterError: PeekableLiveData<VolleyError> get() = canInteract.registerErrors
    val idpResendEmailError: PeekableLiveData<VolleyError> get() = canInteract.resendErrors
    val idpResetPasswordError: PeekableLiveData<VolleyError> get() = canInteract.resendErrors
    val loadUserDataError: PeekableLiveData<VolleyError> get() = canInteract.profileErrors
}
