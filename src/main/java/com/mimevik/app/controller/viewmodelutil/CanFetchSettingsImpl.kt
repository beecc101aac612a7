/*
 * Resolves feature settings through SettingManager for a brand and country pair, in two scopes.
 * Membership scope prefers the signed-in user's membership brand and country. App scope always
 * uses the brand string resource and the country code from user storage. Each value type has an
 * eager getter and a live getter; the live getter hands the eager call as an action to a
 * MergeableLiveData fed by the storages that LiveStorageDispatcher supplies for the application.
 */
package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import android.content.res.Resources
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.checkout.CheckoutNavigationObserver
import com.mimevik.app.controller.activity.embeddedwebview.ViewModelActionObserver
import com.mimevik.app.controller.activity.splash.DualArgObserver
import com.mimevik.app.controller.fragment.auth.loginemail.LoginEmailMixedObserver
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.DispatchingObserver
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

/**
 * The unchecked casts from MergeableLiveData<Any?> to the typed results in the live getters are
 * what this suppresses; they hold only because each action returns that type.
 */
@Suppress("UNCHECKED_CAST")
class CanFetchSettingsImpl(val application: Application, val r: Resources) : CanInteractWithSettings {

    val userLive: PostableLiveData<UserModel> = LiveStorageDispatcher.userStorage.run {
        getUserLiveData(application)
    }

    val countryCodeLive: PostableLiveData<String> = LiveStorageDispatcher.userStorage.run {
        getCountryCodeLiveData(application)
    }

    /**
     * Its values are never read in this class; it serves only as a source, so settings updates
     * reach both live wrappers.
     */
    val settingLive: PostableLiveData<*> = LiveStorageDispatcher.mandatoryDataStorage.run {
        getSettings(application)
    }

    fun getBrandName() = r.getString(R.string.brand)

    //use the membership's brand code if the user is available
    fun getBrandCode() = userLive.peekValue()?.membership?.brandCode ?: getBrandName()

    /**
     * Falls back to the stored country code when there is no user, membership or membership
     * country, so the result may still be null.
     */
    fun getCountryCode() = userLive.peekValue()?.membership?.countryCode ?: countryCodeLive.peekValue()

    /**
     * Brand and country come from getBrandCode and getCountryCode, so two users with different
     * memberships can get different answers for the same setting.
     */
    fun getBooleanSettingWithMembership(setting: SETTINGS): Boolean {
        return SettingManager.isSettingEnabled(application, setting, getBrandCode(), getCountryCode(), null, true)
    }

    /**
     * App scope never reads the user: the brand is always the brand resource and the country is
     * always the stored code.
     */
    fun getBooleanSettingWithApp(setting: SETTINGS): Boolean {
        return SettingManager.isSettingEnabled(application, setting, getBrandName(), countryCodeLive.peekValue(), null, true)
    }

    /**
     * The action goes to every observer registered by liveWithMembership; the cast to
     * MergeableLiveData<Boolean> is unchecked and relies on the action returning Boolean.
     */
    fun getLiveBooleanSettingWithMembership(setting: SETTINGS): MergeableLiveData<Boolean> {
        return liveWithMembership {
            this@CanFetchSettingsImpl.getBooleanSettingWithMembership(setting)
        } as MergeableLiveData<Boolean>
    }

    fun getLiveBooleanSettingWithApp(setting: SETTINGS): MergeableLiveData<Boolean> {
        return liveWithApp {
            this@CanFetchSettingsImpl.getBooleanSettingWithApp(setting)
        } as MergeableLiveData<Boolean>
    }

    /**
     * Int lookups pass 0 in the slot where Boolean lookups pass true; brand and country follow the
     * same membership rules.
     */
    fun getIntSettingWithMembership(setting: SETTINGS): Int {
        return SettingManager.getSettingInt(application, setting, getBrandCode(), getCountryCode(), null, 0)
    }

    fun getIntSettingWithApp(setting: SETTINGS): Int {
        return SettingManager.getSettingInt(application, setting, getBrandName(), countryCodeLive.peekValue(), null, 0)
    }

    fun getLiveIntSettingWithMembership(setting: SETTINGS): MergeableLiveData<Int> {
        return liveWithMembership {
            this@CanFetchSettingsImpl.getIntSettingWithMembership(setting)
        } as MergeableLiveData<Int>
    }

    fun getLiveIntSettingWithApp(setting: SETTINGS): MergeableLiveData<Int> {
        return liveWithApp {
            this@CanFetchSettingsImpl.getIntSettingWithApp(setting)
        } as MergeableLiveData<Int>
    }

    fun getStringSettingWithMembership(setting: SETTINGS): String {
        return SettingManager.getSettingValue(application, setting, getBrandCode(), getCountryCode(), null)
    }

    fun getStringSettingWithApp(setting: SETTINGS): String {
        return SettingManager.getSettingValue(application, setting, getBrandName(), countryCodeLive.peekValue(), null)
    }

    fun getLiveStringSettingWithMembership(setting: SETTINGS): MergeableLiveData<String> {
        return liveWithMembership {
            this@CanFetchSettingsImpl.getStringSettingWithMembership(setting)
        } as MergeableLiveData<String>
    }

    fun getLiveStringSettingWithApp(setting: SETTINGS): MergeableLiveData<String> {
        return liveWithApp {
            this@CanFetchSettingsImpl.getStringSettingWithApp(setting)
        } as MergeableLiveData<String>
    }

    //region SETTINGS LIVE
    fun liveWithMembership(action: () -> Any?): MergeableLiveData<Any?> {
        // The three sources are exactly the inputs the membership-scoped getters read: settings,
        // the user and the stored country code.
        return androidx.activity.r.M0(MergeableLiveData<Any?>().apply {
            addSource(settingLive, DualArgObserver(8, this, action))
            addSource(userLive, DispatchingObserver(9, this, action))
            addSource(countryCodeLive, ViewModelActionObserver(13, this, action))
        })
    }

    fun liveWithApp(action: () -> Any?): MergeableLiveData<Any?> {
        return androidx.activity.r.M0(MergeableLiveData<Any?>().apply {
            // userLive is not a source here because the app-scoped getters never read it.
            addSource(settingLive, CheckoutNavigationObserver(this, action))
            addSource(countryCodeLive, LoginEmailMixedObserver(this, action))
        })
    }
    //endregion SETTINGS LIVE
}
