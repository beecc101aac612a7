/*
 * Date-of-birth onboarding step built on UserUpdateViewModel. The entered date is held as a string
 * in _dateOfBirth. nextButtonEnabled merges that string with the inherited _showLoader and is
 * recomputed whenever either source emits. storeUser writes the date onto the live-stored user,
 * hands it to c_2.w and emits updateSuccess directly, without a network call.
 */
package com.mimevik.app.controller.fragment.useronboarding.dateofbirth

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.map
import androidx.navigation.fragment.c_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.d_2
import com.android.volley.RequestQueue

class UserOnboardingDateOfBirthViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : UserUpdateViewModel(application, requestQueue, r) {
    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    private val _dateOfBirth = PostableLiveData<String>()

    val currentDateOfBirth = _user.map(Companion::mapUserToDateOfBirth)
    val titleText = r.getString(R.string.app_user_onboarding_date_of_birth_title)
    val nextButtonText = r.getString(R.string.app_user_onboarding_date_of_birth_next_button_text)
    /**
     * Same month, day and time as now, with the year reduced by 16.
     */
    val minimumDateOfBirth = Calendar.getInstance().apply {
        set(Calendar.YEAR, get(Calendar.YEAR) - 16)
    }.time

    override val nextButtonEnabled: PeekableLiveData<Boolean> = MergeableLiveData<Boolean>().also {
        it.addSource(_dateOfBirth) { date -> onDateOfBirthValueChanged(this, it, date) }
        it.addSource(_showLoader) { loader -> onLoaderChanged(this, it, loader) }
    }

    init {
        // Starts blank, so the next button begins disabled until a date is entered.
        _dateOfBirth.value = ""
    }

    fun onDateOfBirthChanged(dateOfBirth: String) {
        // Skips equal values, so an unchanged date triggers no new emission.
        if (_dateOfBirth.value != dateOfBirth) {
            _dateOfBirth.value = dateOfBirth
        }
    }

    fun storeUser() {
        // Blank input such as "  " is stored as null rather than as an empty string.
        val dateOfBirth = _dateOfBirth.value.let {
            if (it.isNullOrBlank()) {
                null
            } else {
                it
            }
        }
        // Mutates the live-stored user in place; with no stored user, null is passed on.
        val updatedUser = _user.value.apply {
            this?.dateOfBirth = dateOfBirth
        }

        c_2.w(getApplication(), updatedUser, "user")
        _updateSuccess.value = updatedUser
    }

    companion object {
        fun onLoaderChanged(
            viewModel: UserOnboardingDateOfBirthViewModel,
            next: MergeableLiveData<Boolean>,
            loader: Int?,
        ) {
            viewModel.updateNextButtonEnabled(next)
        }

        fun onDateOfBirthValueChanged(
            viewModel: UserOnboardingDateOfBirthViewModel,
            next: MergeableLiveData<Boolean>,
            dateOfBirth: String?,
        ) {
            viewModel.updateNextButtonEnabled(next)
        }

        private fun UserOnboardingDateOfBirthViewModel.updateNextButtonEnabled(
            next: MergeableLiveData<Boolean>,
        ) {
            val isDateOfBirthSet = !_dateOfBirth.value.isNullOrBlank()
            // A null loader value also counts as loading, so with a value of 1 and a date set, the
            // button is disabled.
            val isLoading = _showLoader.value != 0

            next.value = isDateOfBirthSet && !isLoading
        }

        @JvmStatic
        fun mapUserToDateOfBirth(user: UserModel?): Date? {
            // Null when the user or its dateOfBirth is null; otherwise the string is passed to
            // d_2.F with the yyyy-MM-dd pattern.
            return user?.dateOfBirth?.let {
                d_2.F(it, "yyyy-MM-dd")
            }
        }
    }
}
