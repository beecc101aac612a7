/*
 * Backs the screen where a user chooses Facebook or email to sign in or sign up, turning one
 * sign-in/sign-up flag into the texts and models the screen binds. _isSignUp starts true and feeds
 * the title, button copy, switch link and the terms and health-statement models through map. Two
 * MergeableLiveData values combine several sources: the loader adds local and IdP counters, and
 * the enabled state joins the mode with two checkboxes. Network calls are forwarded to one
 * CanInteractWithIdpImpl, whose loading status and error streams are re-exposed through getters,
 * and the class also receives the Facebook SDK result and picks the v1 or v2 IdP login from a
 * feature flag.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.model.util.DrawableTextModel
import com.mimevik.app.model.util.SpannableTextModel
import com.mimevik.app.model.viewModel.FeatureFlagSettingModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.gson.Gson
import androidx.lifecycle.map as mapToUi
import com.android.volley.RequestQueue

/**
 * As a FacebookCallback, this instance gets the SDK outcome through onSuccess, onCancel and
 * onError, and turns it into an IdP login or into a message on facebookSdkError.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class AuthEntryChoiceViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources), FacebookCallback<LoginResult> {
    /**
     * Backs the get*Setting pass-through methods below; none of them add logic of their own.
     */
    private val settingsRepository = SettingsLiveRepository(application, resources)

    /**
     * Single IdP helper shared by every idp* method and by the idp* loader and error properties,
     * so those streams reflect requests started through this instance.
     */
    private val canInteractWithIdp = CanInteractWithIdpImpl(application, requestQueue)

    // input
    private val _countryCode = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)
    /**
     * Each emission re-runs the Facebook-enabled check in _facebookLoginEnabled.
     */
    private val _settings = LiveStorageDispatcher.mandatoryDataStorage.getSettings(application)

    /**
     * Seeded true so the screen opens in sign-up mode and the !! reads in switchSignInSignUp and
     * updateButtonsEnabled find a value from construction on.
     */
    private val _isSignUp = PostableLiveData<Boolean>().apply { value = true }
    val isSignUp: PeekableLiveData<Boolean> = _isSignUp
    /**
     * Local loader count added to idpLoader; seeded with 0 so updateLoader can emit as soon as
     * idpLoader has a value.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    /**
     * Both checkboxes start unticked, so in sign-up mode the buttons start disabled until the user
     * ticks both.
     */
    private val _tandcChecked = PostableLiveData<Boolean>().apply { value = false }
    private val _parqChecked = PostableLiveData<Boolean>().apply { value = false }
    /**
     * Carries the cancel or error text reported by the Facebook SDK.
     */
    private val _facebookSdkError = SingleLiveEvent<String>()
    val facebookSdkError: PeekableLiveData<String> = _facebookSdkError
    /**
     * Receives the user returned by either IdP Facebook login started in onSuccess.
     */
    private val _facebookLoginSuccess = SingleLiveEvent<UserModel>()
    val facebookLoginSuccess: PeekableLiveData<UserModel> = _facebookLoginSuccess

    // derived
    private val _facebookLoginEnabled: LiveData<Boolean> = _settings.mapToUi {
        isFacebookLoginEnabled(application, it)
    }

    // output
    val showLoader: PeekableLiveData<Int> = MergeableLiveData<Int>().apply {
        addSource(_showLoader) { onShowLoaderSourceChanged(this@AuthEntryChoiceViewModel, it) }
        // idpLoader is declared further down, but its getter only reads canInteractWithIdp, which
        // is initialised above, so it already returns the helper's stream here.
        addSource(idpLoader) { onIdpLoaderChanged(this@AuthEntryChoiceViewModel, it) }
    }
    /**
     * These outputs are recomputed on each _isSignUp change, so switchSignInSignUp or setSignIn
     * refreshes the whole screen at once.
     */
    val titleText = _isSignUp.mapToUi { createTitleText(resources, it) }
    val buttonFacebookVisibility = _facebookLoginEnabled.mapToUi { createFacebookVisibility(it) }
    val buttonFacebookModel = _isSignUp.mapToUi {
        createFacebookButtonModel(resources, application, it)
    }
    val buttonEmailCopy = _isSignUp.mapToUi { createEmailButtonCopy(resources, it) }
    val switchPageModel = _isSignUp.mapToUi { createSwitchPageModel(resources, it) }
    val tandcModel = _isSignUp.mapToUi {
        createTandcModel(resources, application, it)
    }
    val parqModel = _isSignUp.mapToUi { createParqModel(resources, application, it) }
    /**
     * Any of the three sources recomputes the same rule: for example sign-up with terms ticked but
     * the health statement unticked gives false, while sign-in gives true whatever the boxes hold.
     */
    val buttonsEnabled: PeekableLiveData<Boolean> = MergeableLiveData<Boolean>().apply {
        addSource(_tandcChecked) { onButtonsTandcChanged(this@AuthEntryChoiceViewModel, it) }
        addSource(_parqChecked) { onButtonsParqChanged(this@AuthEntryChoiceViewModel, it) }
        addSource(_isSignUp) { onButtonsSignUpChanged(this@AuthEntryChoiceViewModel, it) }
    }

    /**
     * Each read returns the helper's live stream; the properties below expose its error streams
     * the same way.
     */
    val idpLoader: PeekableLiveData<Int>
        get() = canInteractWithIdp.loadingStatus
    val idpFacebookLoginError: PeekableLiveData<VolleyError>
        get() = canInteractWithIdp.facebookLoginErrors
    val idpFetchSaTokenError: PeekableLiveData<VolleyError>
        get() = canInteractWithIdp.saTokenErrors
    val idpLoginError: PeekableLiveData<VolleyError>
        get() = canInteractWithIdp.loginErrors
    val idpRefreshTokenError: PeekableLiveData<VolleyError>
        get() = canInteractWithIdp.refreshErrors
    val idpRegisterError: PeekableLiveData<VolleyError>
        get() = canInteractWithIdp.registerErrors
    val idpResendEmailError: PeekableLiveData<VolleyError>
        get() = canInteractWithIdp.resendErrors
    val idpResetPasswordError: PeekableLiveData<VolleyError>
        get() = canInteractWithIdp.resendErrors
    val loadUserDataError: PeekableLiveData<VolleyError>
        get() = canInteractWithIdp.profileErrors

    /**
     * Settings lookups delegate straight to settingsRepository, split by value type and by app or
     * membership scope.
     */
    fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS): Boolean {
        return settingsRepository.getBooleanSettingWithApp(setting)
    }

    fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS): Boolean {
        return settingsRepository.getBooleanSettingWithMembership(setting)
    }

    fun getIntSettingWithApp(setting: SettingManager.SETTINGS): Int {
        return settingsRepository.getIntSettingWithApp(setting)
    }

    fun getIntSettingWithMembership(setting: SettingManager.SETTINGS): Int {
        return settingsRepository.getIntSettingWithMembership(setting)
    }

    /**
     * Live variants return observable values instead of a one-time read.
     */
    fun getLiveBooleanSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<Boolean> {
        return settingsRepository.getLiveBooleanSettingWithApp(setting)
    }

    fun getLiveBooleanSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<Boolean> {
        return settingsRepository.getLiveBooleanSettingWithMembership(setting)
    }

    fun getLiveIntSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<Int> {
        return settingsRepository.getLiveIntSettingWithApp(setting)
    }

    fun getLiveIntSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<Int> {
        return settingsRepository.getLiveIntSettingWithMembership(setting)
    }

    fun getLiveStringSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<String> {
        return settingsRepository.getLiveStringSettingWithApp(setting)
    }

    fun getLiveStringSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<String> {
        return settingsRepository.getLiveStringSettingWithMembership(setting)
    }

    fun getStringSettingWithApp(setting: SettingManager.SETTINGS): String {
        return settingsRepository.getStringSettingWithApp(setting)
    }

    fun getStringSettingWithMembership(setting: SettingManager.SETTINGS): String {
        return settingsRepository.getStringSettingWithMembership(setting)
    }

    /**
     * v1 Facebook login sends the brand code; onSuccess uses it when the unique-email flag is off.
     */
    fun idpFacebookLoginV1(
        facebookAccessToken: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        canInteractWithIdp.loginWithFacebookAndBrand(
            facebookAccessToken, countryCode, brandCode, callbacks
        )
    }

    /**
     * v2 Facebook login sends no brand code; onSuccess uses it when FF_UNIQUE_EMAIL_V2 is enabled.
     */
    fun idpFacebookLoginV2(
        facebookAccessToken: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        canInteractWithIdp.loginWithFacebook(
            facebookAccessToken, countryCode,
            callbacks
        )
    }

    /**
     * Email and password login that includes the brand code; forwards to loginWithEmailPassword.
     */
    fun idpLogin(
        email: String,
        password: String,
        brandCode: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        canInteractWithIdp.loginWithEmailPassword(
            email, password, brandCode, countryCode,
            callbacks
        )
    }

    /**
     * Brandless email sign-in; forwards to signInWithEmail.
     */
    fun idpLoginV2(
        email: String,
        password: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        canInteractWithIdp.signInWithEmail(email, password, countryCode, callbacks)
    }

    /**
     * Passes requestCode to requestVerificationCode with the country and brand codes.
     */
    fun idpLoginWithMembership(
        requestCode: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<UserModel>
    ) {
        canInteractWithIdp.requestVerificationCode(
            requestCode,
            countryCode,
            brandCode,
            callbacks
        )
    }

    /**
     * Forwards to restoreSession, whose result type is IdpConnectResponse rather than a user.
     */
    fun idpRefreshToken(callbacks: RequestCallbacks<IdpConnectResponse>) {
        canInteractWithIdp.restoreSession(callbacks)
    }

    /**
     * Registration sends the email, country and brand codes, with no password argument.
     */
    fun idpRegister(
        email: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<Unit>
    ) {
        canInteractWithIdp.registerAccount(email, countryCode, brandCode, callbacks)
    }

    fun idpResendEmail(callbacks: RequestCallbacks<Unit>) {
        canInteractWithIdp.resendVerificationEmail(callbacks)
    }

    fun idpResetPassword(
        email: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<Unit>
    ) {
        canInteractWithIdp.resetPassword(email, countryCode, brandCode, callbacks)
    }

    /**
     * A cancelled Facebook login is reported as the localized cancel text through the same event
     * used for SDK errors.
     */
    override fun onCancel() {
        _facebookSdkError.value = resources.getString(R.string.cancel)
    }

    override fun onError(error: FacebookException) {
        // Falls back to the generic internal-error text when the exception carries no message.
        _facebookSdkError.value = error.message ?: resources.getString(R.string.error_internal)
    }

    /**
     * The argument means sign-in, so it is stored inverted: setSignIn(true) leaves _isSignUp
     * false.
     */
    fun setSignIn(value: Boolean) {
        _isSignUp.value = !value
    }

    //
    // UI Actions
    //
    fun switchSignInSignUp() {
        // Flips the mode; the !! depends on the value seeded at construction.
        _isSignUp.value = !_isSignUp.value!!
    }

    fun toggleParq(value: Boolean) {
        _parqChecked.value = value
    }

    fun toggleTandc(value: Boolean) {
        _tandcChecked.value = value
    }

    override fun onSuccess(result: LoginResult) {
        // Without a known country code, neither IdP login starts and no event is emitted.
        val countryCode = _countryCode.peekValue() ?: return
        val brandCode = resources.getString(R.string.brand)
        val application: Application = getApplication()
        val uniqueEmailSetting = SettingManager.SETTINGS.FF_UNIQUE_EMAIL_V2
        var uniqueEmailFlag = FeatureFlagSettingModel(false)
        try {
            // The flag is stored as JSON text and fetched with null for the three optional
            // arguments before parsing.
            val ffEnabledJson = SettingManager.getSettingValue(application, uniqueEmailSetting, null, null, null)
            uniqueEmailFlag = Gson().fromJson(ffEnabledJson, FeatureFlagSettingModel::class.java)
        } catch (e: Exception) {
            // a missing or malformed flag keeps the feature disabled
        }
        // With the flag enabled, the brandless v2 login runs; otherwise v1 adds the brand code.
        val needSeparateEmailFields = uniqueEmailFlag.enabled
        val accessToken = result.accessToken
        if (needSeparateEmailFields) {
            // Only an onSuccess handler is supplied, which forwards the returned user to
            // _facebookLoginSuccess.
            idpFacebookLoginV2(accessToken.token, countryCode, RequestCallbacks(onSuccess = { user: UserModel -> _facebookLoginSuccess.value = user }))
        } else {
            idpFacebookLoginV1(accessToken.token, countryCode, brandCode, RequestCallbacks(onSuccess = { user: UserModel -> _facebookLoginSuccess.value = user }))
        }
    }

    companion object {
        @JvmStatic
        fun createEmailButtonCopy(resources: Resources, isSignUp: Boolean?) =
            when (isSignUp) {
                true -> resources.getString(
                    R.string.app_auth_entry_choice_email_button_sign_up
                )

                false -> resources.getString(
                    R.string.app_auth_entry_choice_email_button_sign_in
                )

                else -> throw NoWhenBranchMatchedException()
            }

        /**
         * Pairs the Facebook label with its icon, loaded against the application theme, and
         * returns the same model in both modes.
         */
        @JvmStatic
        @SuppressLint("UseCompatLoadingForDrawables")
        fun createFacebookButtonModel(
            resources: Resources, application: Application,
            isSignUp: Boolean?
        ): DrawableTextModel {
            val facebookText = resources.getString(R.string.app_auth_entry_choice_facebook_button)
            val facebookIcon = resources.getDrawable(R.drawable.com_facebook_button_icon, application.theme)

            return DrawableTextModel(facebookIcon, facebookText)
        }

        @JvmStatic
        fun createFacebookVisibility(enabled: Boolean) = if (enabled) View.VISIBLE else View.GONE

        @JvmStatic
        fun createParqModel(
            resources: Resources, application: Application,
            isSignUp: Boolean?
        ) = when (isSignUp) {
            true -> {
                val text = resources.getString(
                    R.string.app_auth_entry_choice_parq_text,
                    resources.getString(R.string.brandname)
                )
                val clickableText =
                    resources.getString(R.string.app_auth_entry_choice_parq_clickable)
                val clickableLink =
                    SettingManager.getHealthStatementLink(
                        application,
                        resources.getString(R.string.brand),
                        null
                    )
                SpannableTextModel(text, clickableText, clickableLink)
            }

            false -> null

            else -> throw NoWhenBranchMatchedException()
        }

        @JvmStatic
        fun createSwitchPageModel(resources: Resources, isSignUp: Boolean?) = when (isSignUp) {
            true -> {
                val text = resources.getString(R.string.app_auth_entry_choice_switch_text_sign_up)
                val clickableText =
                    resources.getString(R.string.app_auth_entry_choice_switch_button_sign_up)
                SpannableTextModel(text, clickableText, null)
            }

            false -> {
                val text = resources.getString(R.string.app_auth_entry_choice_switch_text_sign_in)
                val clickableText =
                    resources.getString(R.string.app_auth_entry_choice_switch_button_sign_in)
                SpannableTextModel(text, clickableText, null)
            }

            else -> throw NoWhenBranchMatchedException()
        }

        @JvmStatic
        fun createTandcModel(
            resources: Resources, application: Application,
            isSignUp: Boolean?
        ) = when (isSignUp) {
            true -> {
                val text = resources.getString(
                    R.string.app_auth_entry_choice_tandc_text,
                    resources.getString(R.string.brandname)
                )
                val clickableText =
                    resources.getString(R.string.app_auth_entry_choice_tandc_clickable)
                val clickableLink =
                    SettingManager.getTermsAndConditionsLink(
                        application,
                        resources.getString(R.string.brand),
                        null
                    )
                SpannableTextModel(text, clickableText, clickableLink)
            }

            false -> null

            else -> throw NoWhenBranchMatchedException()
        }

        @JvmStatic
        fun createTitleText(resources: Resources, isSignUp: Boolean?) =
            when (isSignUp) {
                true -> resources.getString(
                    R.string.app_auth_entry_choice_title_sign_up,
                    resources.getString(R.string.brandname)
                )

                false -> resources.getString(
                    R.string.app_auth_entry_choice_title_sign_in
                )

                else -> throw NoWhenBranchMatchedException()
            }

        /**
         * These three-argument forms cast the wildcard LiveData unchecked and delegate to the
         * private extensions, so a caller must pass the merged LiveData of the matching element
         * type.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onIdpLoaderChanged(viewModel: AuthEntryChoiceViewModel, liveData: MergeableLiveData<*>, idpLoader: Int?) =
            (liveData as MergeableLiveData<Int>).onIdpLoaderChanged(viewModel, idpLoader)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onShowLoaderSourceChanged(viewModel: AuthEntryChoiceViewModel, liveData: MergeableLiveData<*>, showLoader: Int?) =
            (liveData as MergeableLiveData<Int>).onShowLoaderSourceChanged(viewModel, showLoader)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onButtonsSignUpChanged(viewModel: AuthEntryChoiceViewModel, liveData: MergeableLiveData<*>, isSignUp: Boolean?) =
            (liveData as MergeableLiveData<Boolean>).onButtonsSignUpChanged(viewModel, isSignUp)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onButtonsParqChanged(viewModel: AuthEntryChoiceViewModel, liveData: MergeableLiveData<*>, isParqChecked: Boolean?) =
            (liveData as MergeableLiveData<Boolean>).onButtonsParqChanged(viewModel, isParqChecked)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onButtonsTandcChanged(viewModel: AuthEntryChoiceViewModel, liveData: MergeableLiveData<*>, isTandcChecked: Boolean?) =
            (liveData as MergeableLiveData<Boolean>).onButtonsTandcChanged(viewModel, isTandcChecked)

        /**
         * Each source handler ignores the value it received and recomputes from the view model's
         * fields, so the order in which sources fire does not change the result.
         */
        private fun MergeableLiveData<Int>.onIdpLoaderChanged(
            viewModel: AuthEntryChoiceViewModel,
            idpLoader: Int?
        ) = updateLoader(viewModel)

        private fun MergeableLiveData<Int>.onShowLoaderSourceChanged(
            viewModel: AuthEntryChoiceViewModel,
            showLoader: Int?
        ) = updateLoader(viewModel)

        private fun MergeableLiveData<Boolean>.onButtonsSignUpChanged(
            viewModel: AuthEntryChoiceViewModel,
            isSignUp: Boolean?
        ) = updateButtonsEnabled(viewModel)

        private fun MergeableLiveData<Boolean>.onButtonsParqChanged(
            viewModel: AuthEntryChoiceViewModel,
            isParqChecked: Boolean?
        ) = updateButtonsEnabled(viewModel)

        private fun MergeableLiveData<Boolean>.onButtonsTandcChanged(
            viewModel: AuthEntryChoiceViewModel,
            isTandcChecked: Boolean?
        ) = updateButtonsEnabled(viewModel)

        // Sign-in is always allowed; sign-up needs both the terms and the health statement accepted
        private fun MergeableLiveData<Boolean>.updateButtonsEnabled(viewModel: AuthEntryChoiceViewModel) {
            // The !! reads depend on all three sources having been seeded with values at
            // construction.
            val allChecked = viewModel._tandcChecked.value!! && viewModel._parqChecked.value!!
            value = !viewModel._isSignUp.value!! || allChecked
        }

        // Sums the local and the IdP loader counters once both are known
        private fun MergeableLiveData<Int>.updateLoader(viewModel: AuthEntryChoiceViewModel) {
            // Returns without emitting while either side has no value; for example a local 1 and
            // an IdP 2 emit 3.
            val showLoader = viewModel._showLoader.peekValue() ?: return
            val idpLoader = viewModel.idpLoader.peekValue() ?: return
            value = idpLoader + showLoader
        }

        /**
         * Reads FACEBOOK_LOGIN_ENABLED from SettingManager with null for the three middle
         * arguments and false as the last; the result drives buttonFacebookVisibility.
         */
        @JvmStatic
        fun isFacebookLoginEnabled(
            application: Application,
            settings: List<SettingModel>
        ): Boolean =
            SettingManager.isSettingEnabled(
                application,
                SettingManager.SETTINGS.FACEBOOK_LOGIN_ENABLED,
                null,
                null,
                null,
                false
            )
    }
}
