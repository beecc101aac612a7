package com.mimevik.app.controller.fragment.useronboarding.phone

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.c_2
import com.android.volley.RequestQueue
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import androidx.lifecycle.map as mapLiveData

/**
 * Onboarding step for the phone number.
 */
class UserOnboardingPhoneViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : UserUpdateViewModel(application, requestQueue, r) {
    // region Private LivePeekables
    // User data comes from storage
    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    // endregion

    // region Phone
    private val _phoneValidity = PostableLiveData<Boolean>().apply { value = false }
    /**
     * Starts as "" so storeUser can call isBlank without a null check. If it is never changed, no
     * phone is stored.
     */
    private val _phone = PostableLiveData<String>().apply { value = "" }
    // endregion

    // region Public LiveDatas
    val currentPhone: LiveData<String?> = _user.mapLiveData { it?.phone }
    // endregion

    // region Strings
    val titleText = r.getString(R.string.app_user_onboarding_phone_title)
    val phoneFieldHint = r.getString(R.string.app_user_onboarding_phone_phone_field_hint)
    val nextButtonText = r.getString(R.string.app_user_onboarding_phone_next_button_text)
    val phoneErrorText = r.getString(R.string.app_user_onboarding_phone_phone_field_error)
    // endregion

    // region Other
    override val nextButtonEnabled: PeekableLiveData<Boolean> =
        MergeableLiveData<Boolean>().apply {
            fun update() {
                // Next is enabled only while the phone is valid and no request is running. The
                // value is recomputed when either source changes.
                value = _phoneValidity.value == true && _showLoader.value == 0
            }
            addSource(_phoneValidity) { update() }
            addSource(_showLoader) { update() }
        }
    // endregion

    /**
     * The inputted phone number from the view has changed.
     */
    fun onPhoneChanged(phone: String) {
        // Setting an equal number again is skipped, so observers are not notified for edits that
        // leave the full number unchanged.
        if (_phone.value != phone) {
            _phone.value = phone
        }
    }

    /**
     * The validity of the inputted phone number has changed.
     */
    fun onPhoneValidityChanged(isValid: Boolean) {
        _phoneValidity.value = isValid
    }

    fun storeUser() {
        val oldUser = _user.value
        // A blank phone is stored as null. If no user is stored, nothing is changed, but the step
        // still runs and reports a null user.
        _user.value?.apply { phone = _phone.value?.takeUnless { it.isBlank() } }
        c_2.w(getApplication<Application>(), oldUser, "user")
        _updateSuccess.value = oldUser
    }

    /**
     * Puts the typed phone on the stored user, then sends that user. Unlike storeUser it reports
     * nothing itself, so only the update's answer moves the pager on.
     */
    fun updateUser() {
        _user.value?.phone = _phone.value?.takeUnless { it.isBlank() }
        c_2.w(getApplication<Application>(), _user.value, "user")
        doUpdate()
    }

    companion object {
        // Same rule as nextButtonEnabled: a valid phone and no request running.
        @JvmStatic
        fun onPhoneValidityChangedForButton(viewModel: UserOnboardingPhoneViewModel, liveData: MergeableLiveData<Boolean>, valid: Boolean?) {
            liveData.value = viewModel._phoneValidity.value == true && viewModel._showLoader.value == 0
        }

        @JvmStatic
        fun onLoaderStateChanged(viewModel: UserOnboardingPhoneViewModel, liveData: MergeableLiveData<Boolean>, loader: Int?) {
            liveData.value = viewModel._phoneValidity.value == true && viewModel._showLoader.value == 0
        }
    }
}
