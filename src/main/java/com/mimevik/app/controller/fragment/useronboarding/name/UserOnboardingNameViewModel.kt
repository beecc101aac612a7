/*
 * Holds the state of the name onboarding step: the stored user, the latest valid names, their
 * validity flags and the localized texts. The fragment sends edits in through the on...Changed
 * methods. nextButtonEnabled combines both flags with the loader value. storeUserLocally writes
 * the names onto the stored user, persists it and signals updateSuccess.
 */
package com.mimevik.app.controller.fragment.useronboarding.name

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.navigation.fragment.c_2
import com.android.volley.RequestQueue
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

class UserOnboardingNameViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : UserUpdateViewModel(application, requestQueue, r) {

    /**
     * Source for both current-name streams; storeUserLocally changes the object it holds.
     */
    private val _user: PeekableLiveData<UserModel> = LiveStorageDispatcher.userStorage.getUserLiveData(application)

    /**
     * Both validity flags start false, so the next button starts disabled.
     */
    private val _firstNameValidity = PostableLiveData<Boolean>().apply { value = false }
    val currentFirstName: LiveData<String?> = _user.map { model -> model?.firstName }
    /**
     * Starts empty, and storeUserLocally turns that blank value into null.
     */
    private val _firstName = PostableLiveData<String>().apply { value = "" }

    private val _lastNameValidity = PostableLiveData<Boolean>().apply { value = false }
    val currentLastName: LiveData<String?> = _user.map { model -> model?.lastName }
    private val _lastName = PostableLiveData<String>().apply { value = "" }

    val titleText: String = r.getString(R.string.app_user_onboarding_name_title)

    val firstNameFieldHint: String = r.getString(R.string.app_user_onboarding_name_first_name_field_hint)
    val firstNameErrorText: String = r.getString(R.string.app_user_onboarding_name_first_name_field_error)

    val lastNameFieldHint: String = r.getString(R.string.app_user_onboarding_name_last_name_field_hint)
    val lastNameErrorText: String = r.getString(R.string.app_user_onboarding_name_last_name_field_error)

    val nextButtonText: String = r.getString(R.string.app_user_onboarding_name_next_button_text)

    override val nextButtonEnabled: PeekableLiveData<Boolean> = MergeableLiveData<Boolean>().apply {
        // Enabled only when both names are valid and nothing is loading
        fun update() {
            // A null or nonzero _showLoader disables the button. For example, both flags true with
            // _showLoader at 1 gives false, and the button turns on once _showLoader returns to 0.
            value = (_firstNameValidity.value == true)
                    && (_lastNameValidity.value == true)
                    && (_showLoader.value == 0)
        }
        // Any change in a source recomputes from all three current values, so the order in which
        // they change does not matter.
        addSource(_firstNameValidity) { update() }
        addSource(_lastNameValidity) { update() }
        addSource(_showLoader) { update() }
    }

    fun onFirstNameChanged(name: String) {
        // Skips equal values, so observers are not notified again when a field is set to text it
        // already holds.
        if (_firstName.value != name) {
            _firstName.value = name
        }
    }

    fun onFirstNameValidityChanged(valid: Boolean) {
        _firstNameValidity.value = valid
    }

    fun onLastNameChanged(name: String) {
        if (_lastName.value != name) {
            _lastName.value = name
        }
    }

    fun onLastNameValidityChanged(valid: Boolean) {
        _lastNameValidity.value = valid
    }

    fun storeUserLocally() {
        // oldUser is the same object as _user.value, so it already carries the new names when it
        // is persisted and emitted.
        val oldUser = _user.value
        // Blank input is stored as null, for example "  " becomes null; if _user holds no value,
        // nothing is set and oldUser is null.
        _user.value?.firstName = _firstName.value?.takeIf { it.isNotBlank() }
        _user.value?.lastName = _lastName.value?.takeIf { it.isNotBlank() }
        // Persists the updated user under the "user" key
        c_2.w(getApplication<Application>(), oldUser, "user")
        _updateSuccess.value = oldUser
    }

    companion object {
        @JvmStatic
        fun extractFirstName(user: UserModel?): String? = user?.firstName

        /**
         * Returns the last name.
         */
        @JvmStatic
        fun mapUserToName(user: UserModel?): String? = user?.lastName

        // Same rule as nextButtonEnabled: both names valid and nothing loading.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun updateNextButtonOnFirstNameValidity(viewModel: UserOnboardingNameViewModel, liveData: MergeableLiveData<*>, valid: Boolean?) {
            (liveData as MergeableLiveData<Boolean>).value = (viewModel._firstNameValidity.value == true)
                    && (viewModel._lastNameValidity.value == true)
                    && (viewModel._showLoader.value == 0)
        }

        /**
         * Ignores the loader argument and recomputes through updateNextButtonOnFirstNameValidity
         * from the view model's current fields.
         */
        @JvmStatic
        fun updateNextButtonOnLoaderChange(viewModel: UserOnboardingNameViewModel, liveData: MergeableLiveData<*>, loader: Int?) =
            updateNextButtonOnFirstNameValidity(viewModel, liveData, viewModel._firstNameValidity.value)
    }
}
