/*
 * Supplies the texts for the delete-account-submitted dialog: title and button strings read once,
 * and a description mapped from the live membership grace-duration setting. All settings accessors
 * forward to a single SettingsLiveRepository. formatDescription fills the description template
 * with the duration as text.
 */
package com.mimevik.app.controller.dialog.deleteaccountsubmitted

import android.app.Application
import android.content.res.Resources

import androidx.lifecycle.LiveData

import com.android.volley.RequestQueue
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.util.livedataktx.PeekableLiveData

import androidx.lifecycle.map as mapBy

class DeleteAccountSubmittedDialogViewModel(
    application: Application,
    requestQueue: RequestQueue,
    lokaliseResources: Resources
) : LokaliseAwareAndroidViewModel(application, lokaliseResources) {

    /**
     * Declared before _graceDuration because that initializer calls through this repository and
     * initializers run top to bottom.
     */
    private val settingsRepository: SettingsLiveRepository =
        SettingsLiveRepository(application, lokaliseResources)

    val titleText: String

    val nextButtonText: String

    /**
     * Uses the membership lookup, the same one the cancelled dialog's view model uses.
     */
    private val _graceDuration = getLiveIntSettingWithMembership(SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT)
    /**
     * The lambda runs only while the mapped value is observed, once for each grace-duration
     * change; a duration of 14 formats the description with "14".
     */
    val descriptionText: LiveData<String> = _graceDuration.mapBy { duration ->
        formatDescription(lokaliseResources, duration)
    }

    /**
     * Runs after the initializers above; the two strings are read once and never refreshed.
     */
    init {
        titleText = lokaliseResources.getString(R.string.app_delete_account_submitted_dialog_title)
        nextButtonText = lokaliseResources.getString(R.string.app_delete_account_submitted_dialog_confirm_button)
    }

    /**
     * These accessors pass the setting straight to the repository; the plain variants return
     * current values and the Live variants return observable ones.
     */
    fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS): Boolean =
        settingsRepository.getBooleanSettingWithApp(setting)

    fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS): Boolean =
        settingsRepository.getBooleanSettingWithMembership(setting)

    fun getIntSettingWithApp(setting: SettingManager.SETTINGS): Int =
        settingsRepository.getIntSettingWithApp(setting)

    fun getIntSettingWithMembership(setting: SettingManager.SETTINGS): Int =
        settingsRepository.getIntSettingWithMembership(setting)

    /**
     * The cast checks only the PeekableLiveData class, not the element type, which is erased.
     */
    fun getLiveBooleanSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<Boolean> =
        settingsRepository.getLiveBooleanSettingWithApp(setting) as PeekableLiveData<Boolean>

    fun getLiveBooleanSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<Boolean> =
        settingsRepository.getLiveBooleanSettingWithMembership(setting) as PeekableLiveData<Boolean>

    fun getLiveIntSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<Int> =
        settingsRepository.getLiveIntSettingWithApp(setting) as PeekableLiveData<Int>

    fun getLiveIntSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<Int> =
        settingsRepository.getLiveIntSettingWithMembership(setting) as PeekableLiveData<Int>

    fun getLiveStringSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<String> =
        settingsRepository.getLiveStringSettingWithApp(setting) as PeekableLiveData<String>

    fun getLiveStringSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<String> =
        settingsRepository.getLiveStringSettingWithMembership(setting) as PeekableLiveData<String>

    fun getStringSettingWithApp(setting: SettingManager.SETTINGS): String =
        settingsRepository.getStringSettingWithApp(setting)

    fun getStringSettingWithMembership(setting: SettingManager.SETTINGS): String =
        settingsRepository.getStringSettingWithMembership(setting)

    companion object {
        @JvmStatic
        fun formatDescription(
            lokaliseResources: Resources,
            gracePeriod: Int?
        ): String {
            // A null gracePeriod still formats, as the text "null", because toString on a nullable
            // Int does not throw.
            return lokaliseResources.getString(
                R.string.app_delete_account_submitted_dialog_description,
                gracePeriod.toString()
            )
        }
    }
}
