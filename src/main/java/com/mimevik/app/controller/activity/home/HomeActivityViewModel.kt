/*
 * Holds the home screen's state: the stored user, a config-changed flag and feature-flag lookups.
 * The user LiveData is taken from LiveStorageDispatcher.userStorage when the view model is built.
 * updateUserAccountDeletionStatus edits that same user object in place and then passes it to c_2.w
 * under the "user" key. Feature flags are delegated to a FeatureFlagViewModel that each instance
 * creates for itself.
 */
package com.mimevik.app.controller.activity.home

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.navigation.fragment.c_2
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.FeatureFlagViewModel
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.model.AccountDeletionStateEnum
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.android.volley.RequestQueue

@SuppressLint("UseCompatLoadingForDrawables")
class HomeActivityViewModel(application: Application, requestQueue: RequestQueue, r: Resources) : LokaliseAwareAndroidViewModel(application, r) {
    private val featureFlagViewModel = FeatureFlagViewModel(application)
    private val _user: PeekableLiveData<UserModel> = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    /**
     * Kept private so that outside code reads the flag only through configChanged and changes it
     * only through updateConfigChangedStatus.
     */
    private val _configChanged = PostableLiveData<Boolean>()
    val configChanged: PeekableLiveData<Boolean> = _configChanged
    fun isFeatureEnabled(flag: FeatureFlagManager.FeatureFlag): PeekableLiveData<Boolean> {
        return featureFlagViewModel.getFeatureFlag(flag) as PeekableLiveData<Boolean>
    }

    fun updateConfigChangedStatus(status: Boolean) {
        _configChanged.value = status
    }

    fun updateUserAccountDeletionStatus(context: Context) {
        // If no user is loaded yet, the safe call skips the state change, and the null value is
        // still passed on to c_2.w below.
        _user.value?.accountDeletionState = AccountDeletionStateEnum.CANCELED
        c_2.w(context, _user.value, "user")
    }
}
