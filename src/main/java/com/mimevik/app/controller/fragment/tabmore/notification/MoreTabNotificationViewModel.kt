/*
 * Backs the notification-settings screen by exposing four observables: a loader counter, a
 * one-shot update error, the stored user and a promotional-type string. updatePromotionalType
 * turns the enum choice into that string. updatePreference builds new preference flags, snapshots
 * the stored user, applies the flags to the live user at once, and then sends a request carrying
 * only the preferences. Each callback lowers the loader counter, and the failure path also
 * publishes the error and writes the snapshot back. The companion repeats that failure path for a
 * given view model.
 */
package com.mimevik.app.controller.fragment.tabmore.notification

import android.app.Application
import android.content.res.Resources

import androidx.emoji2.text.o_2
import androidx.navigation.fragment.c_2

import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.NotificationPreferencesModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.google.gson.reflect.TypeToken
import com.android.volley.RequestQueue

class MoreTabNotificationViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {
    /**
     * The counter starts at 0, and updatePreference passes +1 before sending and -1 in each
     * callback, so the two calls stay paired per request.
     */
    private val _showLoader = PostableLiveData<Int>()
    private val _updatePreferenceError = SingleLiveEvent<VolleyError>()
    private val _userModel: PeekableLiveData<UserModel> =
        LiveStorageDispatcher.userStorage.getUserLiveData(application)
    private val _promotionalType: PostableLiveData<String> = PostableLiveData()
    val showLoader: PeekableLiveData<Int> = _showLoader
    val updatePreferenceError: PeekableLiveData<VolleyError> = _updatePreferenceError
    val userModel: PeekableLiveData<UserModel> = _userModel
    val promotionalType: PeekableLiveData<String> = _promotionalType

    init {
        _showLoader.value = 0
        _promotionalType.value = ""
    }


    /**
     * DEFAULT falls to the else branch and clears the string to empty, while EVENTS yields
     * "events" and OFFERS yields "offers".
     */
    fun updatePromotionalType(promotionalType: PromotionalNotificationsFragment.Companion.PromotionalType) {
        when (promotionalType) {
            PromotionalNotificationsFragment.Companion.PromotionalType.OFFERS -> {
                _promotionalType.value = "offers"
            }
            PromotionalNotificationsFragment.Companion.PromotionalType.EVENTS -> {
                _promotionalType.value = "events"
            }
            else -> {
                _promotionalType.value = ""

            }
        }
    }

    /**
     * A flag left out keeps its stored value, or false when the user or its preferences are null,
     * so updatePreference(newOfferFeedBackMode = true) changes only the brand flag.
     */
    fun updatePreference(
        newOfferFeedBackMode: Boolean = userModel.value?.preferences?.marketingFromBrand ?: false,
        newEventsWebcastFeedbackMode: Boolean = userModel.value?.preferences?.marketingThirdParty
            ?: false
    ) {
        val newMode = NotificationPreferencesModel(
            newOfferFeedBackMode,
            newEventsWebcastFeedbackMode
        )
        // Deep copy of the stored user, written back if the update fails
        val userModel: UserModel? = DeserializerImpl.fromJson(
            DeserializerImpl.toJson(_userModel.value),
            object : TypeToken<UserModel>() {}.type
        ) as UserModel?
        val applicationClass = getApplication<ApplicationClass>()
        // The snapshot above must be taken before this point, because the next line mutates the
        // very object held by _userModel, and a later copy would already carry the new flags.
        val currentUserModel = _userModel.value
        // When no user is stored, nothing is changed here and null is passed on to the next call.
        currentUserModel?.preferences = newMode
        c_2.w(applicationClass, currentUserModel, "user")
        // Raise the loader counter until the request completes
        o_2.c(_showLoader.value, 1, _showLoader)
        // The request body holds only the new preferences, with the first UserModel argument left
        // null.
        WebServiceManager.api.userApi().updateUser(
            applicationClass,
            UserModel(
                null,
                preferences = newMode
            ),
            { _: ApiResponse<*>? ->
                o_2.c(_showLoader.value, -1, _showLoader)
            },
            { error ->
                o_2.c(_showLoader.value, -1, _showLoader)
                _updatePreferenceError.value = error
                // A null snapshot means no user was stored before the change, so there is nothing
                // to restore.
                if (userModel != null) {
                    c_2.w(applicationClass, userModel, "user")
                }
            }
        ).let {
            // Tagging the request with name() lets the queue find or cancel it by that tag.
            it.tag = name()
            requestQueue.add(it)
        }
    }

    companion object {
        // The update request's failure path, as in updatePreference: the snapshot user is written
        // back
        fun onUpdatePreferenceError(viewModel: MoreTabNotificationViewModel, userModel: UserModel?, application: ApplicationClass, error: VolleyError?) {
            // This -1 balances the +1 that updatePreference applies before sending the request.
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            viewModel._updatePreferenceError.value = error
            if (userModel != null) {
                c_2.w(application, userModel, "user")
            }
        }
    }
}
