/*
 * Supplies the account submenu's state: the stored user LiveData is mapped to whether a Facebook
 * value is present, and that is mapped to a View visibility for the change-password row. Every
 * other method forwards a feature-flag or setting lookup unchanged to FeatureFlagViewModel or
 * SettingsLiveRepository.
 */
package com.mimevik.app.controller.fragment.tabmore.account

import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.FeatureFlagViewModel
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.FeatureFlagManager.FeatureFlag
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.android.volley.RequestQueue

class MoreTabAccountViewModel(application: Application, requestQueue: RequestQueue, r: Resources) :
    LokaliseAwareAndroidViewModel(application, r) {

    /**
     * Built from the same application and resources as the base class; every setting getter below
     * delegates to it.
     */
    private val settingsRepository = SettingsLiveRepository(application, r)
    private val featureFlagViewModel = FeatureFlagViewModel(application)

    /**
     * Mapped results observe this source only while they have active observers, so nothing is
     * computed until the fragment observes changePasswordVisibility.
     */
    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    /**
     * A null user, or a null or empty facebook value, gives false; any non-empty value gives true.
     */
    private val _isFacebookUser = _user.map { it: UserModel? ->
        !it?.facebook.isNullOrEmpty()
    }

    // facebook users cannot change their password here
    val changePasswordVisibility: LiveData<Int> = _isFacebookUser.map { isFb -> toChangePasswordVisibility(isFb) }

    /**
     * Returns whatever getFeatureFlag gives for the flag, with no caching in this class.
     */
    fun isFeatureEnabled(flag: FeatureFlag) = featureFlagViewModel.getFeatureFlag(flag)

    fun getBooleanSettingWithApp(setting: SETTINGS) = settingsRepository.getBooleanSettingWithApp(setting)

    fun getBooleanSettingWithMembership(setting: SETTINGS) =
        settingsRepository.getBooleanSettingWithMembership(setting)

    fun getIntSettingWithApp(setting: SETTINGS) = settingsRepository.getIntSettingWithApp(setting)

    fun getIntSettingWithMembership(setting: SETTINGS) = settingsRepository.getIntSettingWithMembership(setting)

    fun getLiveBooleanSettingWithApp(setting: SETTINGS) = settingsRepository.getLiveBooleanSettingWithApp(setting)

    fun getLiveBooleanSettingWithMembership(setting: SETTINGS) =
        settingsRepository.getLiveBooleanSettingWithMembership(setting)

    fun getLiveIntSettingWithApp(setting: SETTINGS) = settingsRepository.getLiveIntSettingWithApp(setting)

    fun getLiveIntSettingWithMembership(setting: SETTINGS) = settingsRepository.getLiveIntSettingWithMembership(setting)

    fun getLiveStringSettingWithApp(setting: SETTINGS) = settingsRepository.getLiveStringSettingWithApp(setting)

    fun getLiveStringSettingWithMembership(setting: SETTINGS) =
        settingsRepository.getLiveStringSettingWithMembership(setting)

    fun getStringSettingWithApp(setting: SETTINGS) = settingsRepository.getStringSettingWithApp(setting)

    fun getStringSettingWithMembership(setting: SETTINGS) = settingsRepository.getStringSettingWithMembership(setting)

    companion object {
        // Pure mapping that Java can call statically and tests can call alone: true gives
        // View.GONE so the row takes no space, and false gives View.VISIBLE.
        @JvmStatic
        fun toChangePasswordVisibility(isFacebookUser: Boolean): Int = if (isFacebookUser) View.GONE else View.VISIBLE
    }
}
