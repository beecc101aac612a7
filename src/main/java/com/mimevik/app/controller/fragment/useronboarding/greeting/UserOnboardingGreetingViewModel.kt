/*
 * Supplies the greeting step with a title built from the stored user's first name, fixed
 * description and button texts, and a next button that is enabled from the start.
 */
package com.mimevik.app.controller.fragment.useronboarding.greeting

import android.app.Application
import android.content.res.Resources

import androidx.lifecycle.LiveData

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

import androidx.lifecycle.map as mapLiveData

import com.android.volley.RequestQueue

class UserOnboardingGreetingViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : UserUpdateViewModel(application, requestQueue, r) {
    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)

    /**
     * Mapped from the storage LiveData, the title is rebuilt whenever the stored user changes; a
     * null user or first name formats as an empty string.
     */
    val title: LiveData<String> = _user.mapLiveData { user ->
        val firstName = user?.firstName ?: ""
        r.getString(R.string.app_user_onboarding_greeting_title, firstName)
    }
    val descriptionText: String = r.getString(R.string.app_user_onboarding_greeting_description)
    val nextButtonText: String = r.getString(R.string.app_user_onboarding_greeting_continue_button_text)

    /**
     * Starts as true, and nothing in this class changes it.
     */
    override val nextButtonEnabled: PeekableLiveData<Boolean> = PostableLiveData<Boolean>().apply { value = true }

    companion object {
        /**
         * Formats the same title for callers that hold a user directly instead of observing
         * LiveData.
         */
        @JvmStatic
        fun buildTitle(r: Resources, user: UserModel?): String =
            r.getString(R.string.app_user_onboarding_greeting_title, user?.firstName ?: "")
    }
}
