/*
 * Backs the delete-account screen. Fixed texts come from Resources once, at construction; the body
 * text includes a grace duration setting looked up by brand and country. A loader count and a
 * confirmation flag, both LiveData, set the button label and whether the button is enabled.
 * deleteAccount queues a Volley request only while the button is enabled; its success and error
 * callbacks update the loader and emit one result each. The remaining getters pass setting lookups
 * through to a SettingsLiveRepository.
 */
package com.mimevik.app.controller.fragment.tabmore.account.deleteaccount

import android.app.Application
import android.content.res.Resources
import androidx.emoji2.text.o_2
import androidx.lifecycle.LiveData
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.constant.UserStorage
import androidx.lifecycle.Transformations.map as mapLiveData
import com.android.volley.RequestQueue as g_2

class MoreTabDeleteAccountViewModel(
    application: Application,
    private val requestQueue: g_2,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {
    /**
     * Every get*Setting method below forwards to this repository.
     */
    private val settingsRepository = SettingsLiveRepository(application, r)

    // Private LiveData sources
    private val _showLoader = PostableLiveData<Int>().also { it.value = 0 }
    /**
     * Starts false, so the button starts disabled until the box is ticked.
     */
    private val _confirmationChecked =
        PostableLiveData<Boolean>().also { it.value = false }
    private val _deleteAccountError = SingleLiveEvent<VolleyError>()
    private val _deletedAccountSuccess = SingleLiveEvent<Boolean>()

    val deleteTitleText: String = r.getString(R.string.app_delete_account_page_title)

    private val currentCountryCode =
        UserStorage.getCountryCode(application)
    val brandCode: String = application.getString(R.string.brand)
    /**
     * Read once at construction, so a later change to this setting or to the country does not
     * alter deleteBodyText.
     */
    private val graceDuration = SettingManager.getSettingValue(
        application,
        SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT,
        brandCode,
        currentCountryCode,
        null,
    )

    val deleteNavigationTitleText: String =
        r.getString(R.string.app_delete_account_page_navigation_title)

    /**
     * The grace duration is the format argument of the description string.
     */
    val deleteBodyText: String = r.getString(R.string.app_delete_account_page_description, graceDuration)

    val deleteCheckboxText: String = r.getString(R.string.app_delete_account_page_tick_description)

    // Shows the loading label while any request is in progress
    val deleteButtonText: LiveData<String> = mapLiveData(_showLoader) { count -> buildDeleteButtonText(r, count) }

    // Public read-only
    val showLoader: PeekableLiveData<Int> = _showLoader
    val deleteAccountError: PeekableLiveData<VolleyError> = _deleteAccountError
    val deletedAccountSuccess: PeekableLiveData<Boolean> = _deletedAccountSuccess

    // Combined derived state for enabling the button
    val deleteButtonEnabled: MergeableLiveData<Boolean> = MergeableLiveData<Boolean>().apply {
        // Reads both sources afresh whichever one fires, so the result always reflects both. For
        // example, checked with loader 1 gives false, and when the loader returns to 0 it gives
        // true.
        fun update() {
            val checked = _confirmationChecked.peekValue() ?: false
            val loading = _showLoader.peekValue() ?: 0
            value = checked && loading == 0
        }

        addSource(_confirmationChecked) { update() }
        // showLoader is the same object as _showLoader, added through its public reference.
        addSource(showLoader) { update() }
    }

    /**
     * Called from CheckedChangeListener when its mode is 0.
     */
    fun toggleConfirmation(isChecked: Boolean) {
        _confirmationChecked.value = isChecked
    }

    fun deleteAccount() {
        // Returns without queuing while the box is unticked or the loader is non-zero, so a tap
        // during a request does nothing.
        if (!deleteButtonEnabled.value!!) return
        // Passed 1 here; both callbacks below pass -1 to the same call.
        o_2.c(_showLoader.value, 1, _showLoader)
        // The request is tagged with name(), so the queue can find it by that tag, for example to
        // cancel it.
        requestQueue.add(
            WebServiceManager.api.accountApi()
                .deleteAccount(
                    getApplication<Application>(),
                    { handleDeleteAccountSuccess() },
                    { error -> handleDeleteAccountError(error) },
                )
                .also { it.tag = name() }
        )
    }

    /**
     * The loader call runs before the event is emitted, so observers of the success event already
     * see the loader updated.
     */
    fun handleDeleteAccountSuccess() {
        o_2.c(_showLoader.value, -1, _showLoader)
        this._deletedAccountSuccess.value = true
    }

    /**
     * Same order as on success: first the loader, then the error event.
     */
    fun handleDeleteAccountError(error: VolleyError) {
        o_2.c(_showLoader.value, -1, _showLoader)
        this._deleteAccountError.value = error
    }

    /**
     * This and the following getters return the repository's result unchanged.
     */
    fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS): Boolean {
        return settingsRepository.getBooleanSettingWithApp(setting)
    }

    fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS): Boolean {
        return settingsRepository.getBooleanSettingWithMembership(setting)
    }

    fun getIntSettingWithApp(setting: SettingManager.SETTINGS): Int {
        return settingsRepository.getIntSettingWithApp(setting)
    }

    fun getIntSettingWithMembership(setting: SettingManager.SETTINGS): Int {
        return settingsRepository.getIntSettingWithMembership(setting)
    }

    fun getLiveBooleanSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<Boolean> {
        // The live getters cast to PeekableLiveData; the cast throws at call time if the
        // repository returns another LiveData type.
        return settingsRepository.getLiveBooleanSettingWithApp(setting) as PeekableLiveData<Boolean>
    }

    fun getLiveBooleanSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<Boolean> {
        return settingsRepository.getLiveBooleanSettingWithMembership(setting) as PeekableLiveData<Boolean>
    }

    fun getLiveIntSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<Int> {
        return settingsRepository.getLiveIntSettingWithApp(setting) as PeekableLiveData<Int>
    }

    fun getLiveIntSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<Int> {
        return settingsRepository.getLiveIntSettingWithMembership(setting) as PeekableLiveData<Int>
    }

    fun getLiveStringSettingWithApp(setting: SettingManager.SETTINGS): PeekableLiveData<String?> {
        return settingsRepository.getLiveStringSettingWithApp(setting) as PeekableLiveData<String?>
    }

    fun getLiveStringSettingWithMembership(setting: SettingManager.SETTINGS): PeekableLiveData<String?> {
        return settingsRepository.getLiveStringSettingWithMembership(setting) as PeekableLiveData<String?>
    }

    fun getStringSettingWithApp(setting: SettingManager.SETTINGS): String {
        return settingsRepository.getStringSettingWithApp(setting)
    }

    fun getStringSettingWithMembership(setting: SettingManager.SETTINGS): String {
        return settingsRepository.getStringSettingWithMembership(setting)
    }

    companion object {
        /**
         * Any count other than 0 gives the loading label; this includes null, because null is not
         * equal to 0. For example, a count of 2 also shows loading.
         */
        @JvmStatic
        fun buildDeleteButtonText(r: Resources, count: Int?): String =
            if (count == 0) {
                r.getString(R.string.app_delete_account_page_confirm_button)
            } else {
                r.getString(R.string.app_delete_account_page_confirm_button_loading)
            }

        /**
         * The checked argument is ignored; the rule re-reads both current values from the view
         * model.
         */
        @Suppress("UNCHECKED_CAST")
        fun updateButtonOnConfirmation(viewModel: MoreTabDeleteAccountViewModel, liveData: MergeableLiveData<*>, checked: Boolean?) =
            updateButton(viewModel, liveData as MergeableLiveData<Boolean>)

        /**
         * The loader argument is ignored too, so both entry points give the same result for the
         * same state.
         */
        @Suppress("UNCHECKED_CAST")
        fun updateButtonOnLoader(viewModel: MoreTabDeleteAccountViewModel, liveData: MergeableLiveData<*>, loader: Int?) =
            updateButton(viewModel, liveData as MergeableLiveData<Boolean>)

        // Same rule as deleteButtonEnabled: checked and nothing loading
        private fun updateButton(viewModel: MoreTabDeleteAccountViewModel, liveData: MergeableLiveData<Boolean>) {
            // A missing value counts as unticked, and a missing loader counts as 0.
            val checked = viewModel._confirmationChecked.peekValue() ?: false
            val loading = viewModel._showLoader.peekValue() ?: 0
            liveData.value = checked && loading == 0
        }
    }
}
