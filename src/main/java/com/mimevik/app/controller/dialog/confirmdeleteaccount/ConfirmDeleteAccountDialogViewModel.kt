/*
 * Supplies the delete-account confirmation dialog with its texts and turns the grace duration
 * setting into a live description string. Every setting getter delegates to a
 * SettingsLiveRepository built from the same application and resources. The live getters cast the
 * repository's results to PeekableLiveData. All texts are read once from the resources passed in,
 * except the description, which is rebuilt on each grace duration change.
 */
package com.mimevik.app.controller.dialog.confirmdeleteaccount

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.android.volley.RequestQueue
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.util.livedataktx.PeekableLiveData

class ConfirmDeleteAccountDialogViewModel(
        application: Application,
        requestQueue: RequestQueue,
        r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {

    /**
     * This is created before _graceDuration, which is initialized through it in the next property.
     * Kotlin runs property initializers in declaration order, so moving this line below would
     * leave it null at that point.
     */
    private val settingsRepository = SettingsLiveRepository(application, r)

    /**
     * Live Int value of the account-deletion grace duration setting, taken through the
     * membership-level getter.
     */
    private val _graceDuration = getLiveIntSettingWithMembership(SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT)

    // Text Fields
    val titleText = r.getString(R.string.app_delete_account_dialog_title)
    /**
     * map recomputes the text for each new grace duration. For example, a value of 30 is passed to
     * the description resource as the string "30".
     */
    val descriptionText: LiveData<String> = _graceDuration.map { graceDuration -> buildDescription(r, graceDuration) }
    val nextButtonText = r.getString(R.string.app_delete_account_dialog_confirm_button)
    val cancelButtonText = r.getString(R.string.app_delete_account_dialog_cancel_button)

    fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS): Boolean =
            settingsRepository.getBooleanSettingWithApp(setting)

    fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS): Boolean =
            settingsRepository.getBooleanSettingWithMembership(setting)

    fun getIntSettingWithApp(setting: SettingManager.SETTINGS): Int =
            settingsRepository.getIntSettingWithApp(setting)

    fun getIntSettingWithMembership(setting: SettingManager.SETTINGS): Int =
            settingsRepository.getIntSettingWithMembership(setting)

    /**
     * The cast requires the repository's result to be a PeekableLiveData. The same holds for the
     * other live getters below.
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
        fun buildDescription(r: Resources, graceDuration: Int?): String =
            r.getString(R.string.app_delete_account_dialog_description, graceDuration.toString())
    }
}
