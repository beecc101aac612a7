/*
 * Backs the email login screen by validating email and password input, tracking load state and
 * sending credentials to the identity provider through the delegated CanInteractWithIdp. The text
 * and focus listeners feed two FormValidators. Their error lists, the merged loader count and the
 * stored country code together drive loginButtonEnabled. login() re-reads those inputs, picks one
 * of two login calls by a feature flag setting, and reports the signed-in user through
 * loginSuccess. When the newer call's error carries a request code and memberships, that code is
 * published, and onChooseMembershipToUse later completes login with it.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import android.app.Application
import android.content.res.Resources
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.verify.VerifierHolder
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.canhub.cropper.o_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdp
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.CanInteractWithSettings
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.custom.IdpApiErrorResponseLogin
import com.mimevik.app.model.viewModel.FeatureFlagSettingModel
import com.mimevik.app.util.FormValidator
import com.mimevik.app.util.Validation
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale
import androidx.navigation.fragment.c_2

/**
 * idpLoader, idpLogin, idpLoginV2, idpLoginWithMembership and resources are not declared here, so
 * they come from the superclass or from the delegated interfaces.
 */
class AuthLoginEmailViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(
    application, r
), CanInteractWithSettings by SettingsLiveRepository(application, r),
    CanInteractWithIdp by CanInteractWithIdpImpl(application, requestQueue) {
    /**
     * A null or blank country code keeps the login button disabled and makes login() end without a
     * request.
     */
    private val _countryCode: PeekableLiveData<String> = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)

    /**
     * Starts at 0 so updateShowLoader has this operand from the outset and only waits on
     * idpLoader.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    /**
     * onChooseMembershipToUse peeks the last value sent here, so the multiple-membership error
     * must have arrived before a membership choice can log in.
     */
    private val _multipleMembershipRequestCode = SingleLiveEvent<String>()

    /**
     * Email rules apply in order: not empty, then valid email format, each with its own message
     * read from resources at construction.
     */
    private val _emailValidator = FormValidator(
        listOf(
            FormValidator.Validator(r.getString(R.string.app_auth_login_email_email_field_error_empty), Validation.notEmpty),
            FormValidator.Validator(r.getString(R.string.app_auth_login_email_email_field_error_incorrect), Validation.validEmail)
        )
    )
    /**
     * The password only has to be non-empty; no format rule applies.
     */
    private val _passwordValidator = FormValidator(
        listOf(
            FormValidator.Validator(r.getString(R.string.app_auth_login_email_password_field_error_empty), Validation.notEmpty)
        )
    )

    private val _loginSuccess = SingleLiveEvent<UserModel>()
    val loginSuccess: PeekableLiveData<UserModel> = _loginSuccess

    val toolbarTitle: String = r.getString(R.string.app_auth_login_email_title)

    val descriptionText: String = r.getString(R.string.app_auth_login_email_description_text)

    val emailFieldHint: String = r.getString(R.string.app_auth_login_email_email_field_hint)
    val emailFieldError: PeekableLiveData<String> = _emailValidator.validationResult

    val passwordFieldHint: String = r.getString(R.string.app_auth_login_email_password_field_hint)
    val passwordFieldError: PeekableLiveData<String> = _passwordValidator.validationResult
    val forgotPasswordButtonText: String = r.getString(R.string.app_auth_login_email_forgot_password_text)

    val loginButtonText: String = r.getString(R.string.app_auth_login_email_login_button_text)

    val multipleMembershipRequestCode: PeekableLiveData<String> = _multipleMembershipRequestCode

    /**
     * Holds the sum of both loader counts and stays unset until both sources have a value.
     */
    val showLoader: PeekableLiveData<Int> = MergeableLiveData<Int>().apply {
        addSource(_showLoader) { updateShowLoader(this) }
        addSource(idpLoader) { updateShowLoader(this) }
    }

    /**
     * Recomputed by updateLoginButtonEnabled whenever the loader total, either validator's errors
     * or the country code changes.
     */
    val loginButtonEnabled = MergeableLiveData<Boolean>().apply {
        addSource(showLoader) { updateLoginButtonEnabled(this) }
        addSource(_emailValidator.errorMessages) { updateLoginButtonEnabled(this) }
        addSource(_passwordValidator.errorMessages) { updateLoginButtonEnabled(this) }
        addSource(_countryCode) { updateLoginButtonEnabled(this) }
    }

    /**
     * Send on the password keyboard starts login and consumes the action; any other action returns
     * false so the default handling still runs.
     */
    val passwordFieldEditorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        when (actionId) {
            EditorInfo.IME_ACTION_SEND -> {
                login()
                true
            }

            else -> false
        }
    }

    /**
     * A null Editable reaches the validator as an empty string, so the not-empty rule reports it.
     */
    val emailFieldChangeListener: (Editable?) -> Unit = { s ->
        _emailValidator setInput (s?.toString() ?: "")
    }

    /**
     * login() also calls this with false for a disabled button, so both fields get the validator's
     * unfocused handling even if the user never left them.
     */
    val emailFieldFocusChangeListener = View.OnFocusChangeListener { _, focused ->
        _emailValidator updateSubmitEnabled focused
    }

    val passwordFieldChangeListener: (Editable?) -> Unit = { s ->
        _passwordValidator setInput (s?.toString() ?: "")
    }

    val passwordFieldFocusChangeListener = View.OnFocusChangeListener { _, focused ->
        _passwordValidator updateSubmitEnabled focused
    }

    // Total loader count is the own loader plus the IdP loader; only set once both are known.
    private fun updateShowLoader(liveData: MergeableLiveData<Int>) {
        // Returns without touching the merged value while either count is null. Example: own 0 and
        // IdP 1 give 1, which makes noLoading false and disables the button.
        val ourLoading = _showLoader.peekValue() ?: return
        val idpLoading = idpLoader.peekValue() ?: return
        liveData.value = idpLoading + ourLoading
    }

    private fun updateLoginButtonEnabled(liveData: MergeableLiveData<Boolean>) {
        // A null total, before showLoader is first set, also compares unequal to 0 and counts as
        // loading.
        val noLoading = showLoader.peekValue() == 0
        // Only an empty error list counts as valid; null, before any input, keeps the button
        // disabled.
        val emailValid = _emailValidator.errorList.peekValue()?.isEmpty() == true
        val passwordValid = _passwordValidator.errorList.peekValue()?.isEmpty() == true
        // Example: "" or a string of spaces disables the button; any non-blank code passes.
        val countryValid = _countryCode.value.isNullOrBlank().not()
        liveData.value = noLoading && emailValid && passwordValid && countryValid
    }

    private fun prepareShowChooseMembershipDialog(
        idpLoginError: VolleyError
    ): Boolean {
        // A missing network response, a missing body or a parse exception all leave this null, and
        // the method then returns false.
        var membershipsError: IdpApiErrorResponseLogin? = null
        try {
            val responseData = idpLoginError.networkResponse?.data
            if (responseData != null) {
                // The raw body is decoded as UTF-8 and read as JSON into IdpApiErrorResponseLogin.
                membershipsError = Gson().fromJson(
                    String(responseData, Charsets.UTF_8),
                    object : TypeToken<IdpApiErrorResponseLogin>() {}.type
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val membershipRequestCode = membershipsError?.code
        val memberships = membershipsError?.memberships

        // Both fields must be present. An empty memberships list still passes and yields an empty
        // list with the request code published.
        if (membershipRequestCode != null && memberships != null) {
            val memInt = arrayListOf<MembershipModel>()
            for (membership in memberships) {
                // Country and brand codes are lowercased with Locale.ROOT, so the result does not
                // depend on the device language.
                memInt.add(
                    MembershipModel(
                        memberFirstId = membership.membershipNumber,
                        countryCode = membership.countryCode?.lowercase(Locale.ROOT),
                        brandCode = membership.brandCode?.lowercase(Locale.ROOT),
                        username = membership.name
                    )
                )
            }
            // The converted list is handed to c_2.w with the application and the key "memberships"
            // before the request code is published below.
            c_2.w(getApplication<Application>(), memInt, "memberships")
            _multipleMembershipRequestCode.value = membershipRequestCode
            return true
        }
        return false
    }

    fun login() {
        val enabled = loginButtonEnabled.value!!
        // A disabled button sends no request.
        if (!enabled) {
            emailFieldFocusChangeListener.onFocusChange(null, false)
            passwordFieldFocusChangeListener.onFocusChange(null, false)
            return
        }
        // Inputs are re-read inside the verifier block, and a null or blank email, password or
        // country code ends the block silently.
        VerifierHolder.verifyIfEnabled {
            val email = _emailValidator.inputAlias.peekValue()?.takeUnless { it.isBlank() } ?: return@verifyIfEnabled
            val password = _passwordValidator.inputAlias.peekValue()?.takeUnless { it.isBlank() } ?: return@verifyIfEnabled
            val countryCode = _countryCode.peekValue()?.takeUnless { it.isBlank() } ?: return@verifyIfEnabled

            // Any exception while reading or parsing FF_UNIQUE_EMAIL_V2 falls back to a disabled
            // flag, which selects doLoginUniqueEmail. A null parse result also lands here, because
            // assigning it to the non-null type throws inside the try.
            val featureFlag: FeatureFlagSettingModel = try {
                val settingString = SettingManager.getSettingValue(
                    getApplication<Application>(),
                    SettingManager.SETTINGS.FF_UNIQUE_EMAIL_V2,
                    null,
                    null,
                    null
                )
                Gson().fromJson(
                    settingString,
                    FeatureFlagSettingModel::class.java
                )
            } catch (e: Exception) {
                FeatureFlagSettingModel(false)
            }
            val useUniqueEmailLogin = featureFlag.enabled

            if (useUniqueEmailLogin) {
                doLoginUniqueEmailV2(email, password, countryCode)
            } else {
                doLoginUniqueEmail(email, password, countryCode)
            }
        }
    }

    /**
     * On success the user is set directly on loginSuccess. An error goes to
     * prepareShowChooseMembershipDialog only when o_2.X accepts it.
     */
    private fun doLoginUniqueEmailV2(email: String, password: String, countryCode: String) {
        idpLoginV2(
            email,
            password,
            countryCode,
            callbacks = RequestCallbacks(
                onSuccess = { user ->
                    _loginSuccess.value = user
                },
                onError = { error ->
                    if (o_2.X(error)) {
                        prepareShowChooseMembershipDialog(error!!)
                    }
                }
            )
        )
    }

    /**
     * Uses the brand string resource instead of the feature-flagged call and delivers the user
     * with postValue.
     */
    private fun doLoginUniqueEmail(email: String, password: String, countryCode: String) {
        val brandCode = resources.getString(R.string.brand)
        idpLogin(email, password, brandCode, countryCode, callbacks = RequestCallbacks(
            onSuccess = { user ->
                _loginSuccess.postValue(user)
            }
        ))
    }

    /**
     * Completes login with the last multiple-membership request code and the chosen membership's
     * country and brand. It returns silently if any of the three is null.
     */
    fun onChooseMembershipToUse(membershipModel: MembershipModel) {
        val requestCode = _multipleMembershipRequestCode.peekValue() ?: return
        val brandCode = membershipModel.brandCode ?: return
        val countryCode = membershipModel.countryCode ?: return
        idpLoginWithMembership(
            requestCode,
            countryCode,
            brandCode,
            callbacks = RequestCallbacks(
                onSuccess = { user -> _loginSuccess.value = user },
                onError = { }
            )
        )
    }

    /**
     * Static forwarders for binding code. The two loader handlers recompute showLoader. The
     * loader, country, email and password handlers recompute loginButtonEnabled. The passed value
     * is never read, because each update re-reads its own sources.
     */
    companion object {
        @JvmStatic
        fun onShowLoaderChanged(viewModel: AuthLoginEmailViewModel, liveData: MergeableLiveData<*>, value: Int?) =
            onIdpLoaderChangedForLoginButton(viewModel, liveData, value)

        /**
         * The liveData argument must really hold Int values, since the cast is unchecked and
         * updateShowLoader writes an Int into it.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onIdpLoaderChangedForLoginButton(viewModel: AuthLoginEmailViewModel, liveData: MergeableLiveData<*>, value: Int?) =
            viewModel.updateShowLoader(liveData as MergeableLiveData<Int>)

        @JvmStatic
        fun onLoaderChangedForLoginButton(viewModel: AuthLoginEmailViewModel, liveData: MergeableLiveData<*>, value: Int?) =
            onEmailValidChangedForLoginButton(viewModel, liveData, null)

        @JvmStatic
        fun onCountryCodeChangedForLoginButton(viewModel: AuthLoginEmailViewModel, liveData: MergeableLiveData<*>, value: String?) =
            onEmailValidChangedForLoginButton(viewModel, liveData, null)

        /**
         * The liveData argument must really hold Boolean values, since updateLoginButtonEnabled
         * writes a Boolean into it through this unchecked cast.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onEmailValidChangedForLoginButton(viewModel: AuthLoginEmailViewModel, liveData: MergeableLiveData<*>, value: Boolean?) =
            viewModel.updateLoginButtonEnabled(liveData as MergeableLiveData<Boolean>)

        @JvmStatic
        fun onPasswordValidChangedForLoginButton(viewModel: AuthLoginEmailViewModel, liveData: MergeableLiveData<*>, value: Boolean?) =
            onEmailValidChangedForLoginButton(viewModel, liveData, value)

        @JvmStatic
        fun onPasswordFieldFocusChanged(viewModel: AuthLoginEmailViewModel, view: View?, hasFocus: Boolean) =
            viewModel.passwordFieldFocusChangeListener.onFocusChange(view, hasFocus)

        /**
         * Returns the listener's result, which is true only for IME_ACTION_SEND.
         */
        @JvmStatic
        fun onPasswordEditorAction(viewModel: AuthLoginEmailViewModel, textView: TextView?, actionId: Int, event: KeyEvent?): Boolean =
            viewModel.passwordFieldEditorActionListener.onEditorAction(textView, actionId, event)
    }
}
