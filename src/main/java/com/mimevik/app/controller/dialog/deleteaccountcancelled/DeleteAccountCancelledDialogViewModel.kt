/*
 * Supplies the texts for the delete-account-cancelled dialog. The title and button strings are
 * read once at construction, while the description follows the live membership grace-duration
 * setting through a mapped value. Every settings accessor forwards to one SettingsLiveRepository
 * built from the same application and resources. disablePopup clears the cancelled flag on the
 * current user and passes the result, with the key "user", to c_2.w.
 */
package com.mimevik.app.controller.dialog.deleteaccountcancelled

import android.app.Application
import android.content.res.Resources

import androidx.lifecycle.LiveData
import androidx.navigation.fragment.c_2

import com.android.volley.RequestQueue
import com.mimevik.app.ApplicationClass
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

import androidx.lifecycle.map as mapBy

class DeleteAccountCancelledDialogViewModel(
    application: Application,
    requestQueue: RequestQueue,
    lokaliseResources: Resources
) : LokaliseAwareAndroidViewModel(application, lokaliseResources) {

    /**
     * Must stay declared above _graceDuration, because property initializers run top to bottom and
     * the grace-duration lookup goes through this repository.
     */
    private val settingsRepository: SettingsLiveRepository =
        SettingsLiveRepository(application, lokaliseResources)

    val titleText: String

    val nextButtonText: String

    private val _graceDuration =
        getLiveIntSettingWithMembership(SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT)
    /**
     * Recomputed on each grace-duration change while observed; a duration of 30 yields the
     * description string formatted with "30".
     */
    val descriptionText: LiveData<String> = _graceDuration.mapBy { duration ->
        formatDescription(
            lokaliseResources,
            duration
        )
    }

    /**
     * Runs after the property initializers above, so both strings are fixed at construction and do
     * not follow later resource changes.
     */
    init {
        titleText =
            lokaliseResources.getString(R.string.app_delete_account_cancelled_dialog_title)
        nextButtonText =
            lokaliseResources.getString(R.string.app_delete_account_cancelled_dialog_confirm_button)
    }

    fun disablePopup() {
        val applicationClass = getApplication<ApplicationClass>()
        // If the user live data holds no value, model is null, the apply block is skipped and null
        // is passed on; a value that is not a UserModel fails the cast.
        val model = (LiveStorageDispatcher.userStorage.getUserLiveData(applicationClass).value as UserModel?)?.apply {
            deleteAccountCancelled = false
        }
        c_2.w(applicationClass, model, "user")
    }

    /**
     * This and the following accessors forward unchanged to settingsRepository; the App and
     * Membership variants differ only in which repository lookup they call.
     */
    fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS): Boolean =
        settingsRepository.getBooleanSettingWithApp(
            setting
        )

    fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS): Boolean =
        settingsRepository.getBooleanSettingWithMembership(
            setting
        )

    fun getIntSettingWithApp(setting: SettingManager.SETTINGS): Int =
        settingsRepository.getIntSettingWithApp(setting)

    fun getIntSettingWithMembership(setting: SettingManager.SETTINGS): Int =
        settingsRepository.getIntSettingWithMembership(setting)

    /**
     * Only the PeekableLiveData class is checked at runtime, not the element type, so a mismatch
     * would surface only when a value is read.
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
            // For a null duration, gracePeriod.toString() gives "null", so the string is still
            // formatted; 7 becomes "7" as the only format argument.
            return lokaliseResources.getString(
                R.string.app_delete_account_cancelled_dialog_description,
                gracePeriod.toString()
            )
        }
    }
}
