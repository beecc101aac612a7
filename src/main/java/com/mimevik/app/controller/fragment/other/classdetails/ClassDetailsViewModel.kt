/*
 * Exposes class-details settings lookups and refer-a-friend state to the UI. Each setting getter
 * delegates to a SettingsLiveRepository, and the referral calls delegate to a
 * CanUseReferAFriendImpl. The stored user LiveData is mapped to a brand code, and that code is
 * mapped again into the four refer-a-friend texts, so the texts follow membership changes while
 * they are observed. The companion functions are static and take Resources explicitly, so they can
 * run without an instance.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Application
import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.controller.viewmodelutil.SettingsLiveRepository
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import kotlin.jvm.internal.k_2
import androidx.lifecycle.Transformations as AppSupport

class ClassDetailsViewModel(
    application: Application,
    private val requestQueue: com.android.volley.RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    private val settingsRepository = SettingsLiveRepository(application, r)
    private val referAFriend = CanUseReferAFriendImpl(application, r)

    /**
     * This is the head of the brand-code chain below, and each new user value flows through both
     * maps.
     */
    private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    /**
     * Transformations.map runs its lambda on the main thread only while the result has an active
     * observer. The user it receives may be null.
     */
    private val _userBrandCode =
        AppSupport.map(_user) { resolveBrandCode(r, it) }

    /**
     * Holds the four strings the refer-a-friend block needs, already resolved for one brand. Being
     * a data class, two values with the same texts compare equal.
     */
    data class ReferAFriendBrandedText(
        val referAFriendTitle: String,
        val referralButtonText: String,
        val rulesDisclaimerText: String,
        val rulesDisclaimerTextClickablePart: String,
    )

    /**
     * The texts are rebuilt on every brand-code emission, even when the code is unchanged, because
     * map does not filter repeated values.
     */
    val referAFriendBrandedText: LiveData<ReferAFriendBrandedText> =
        AppSupport.map(_userBrandCode) { brandCode ->
            buildReferAFriendText(
                r,
                brandCode
            )
        }

    fun getBooleanSettingWithApp(setting: SETTINGS) =
        settingsRepository.getBooleanSettingWithApp(setting)

    fun getBooleanSettingWithMembership(setting: SETTINGS) =
        settingsRepository.getBooleanSettingWithMembership(setting)

    fun getIntSettingWithApp(setting: SETTINGS) =
        settingsRepository.getIntSettingWithApp(setting)

    fun getIntSettingWithMembership(setting: SETTINGS) =
        settingsRepository.getIntSettingWithMembership(setting)

    fun getLiveBooleanSettingWithApp(setting: SETTINGS) =
        settingsRepository.getLiveBooleanSettingWithApp(setting)

    fun getLiveBooleanSettingWithMembership(setting: SETTINGS) =
        settingsRepository.getLiveBooleanSettingWithMembership(setting)

    fun getLiveIntSettingWithApp(setting: SETTINGS) =
        settingsRepository.getLiveIntSettingWithApp(setting)

    fun getLiveIntSettingWithMembership(setting: SETTINGS) =
        settingsRepository.getLiveIntSettingWithMembership(setting)

    fun getLiveStringSettingWithApp(setting: SETTINGS) =
        settingsRepository.getLiveStringSettingWithApp(setting)

    fun getLiveStringSettingWithMembership(setting: SETTINGS) =
        settingsRepository.getLiveStringSettingWithMembership(setting)

    fun getReferralCode() = referAFriend.referralLink

    fun getStringSettingWithApp(setting: SETTINGS) =
        settingsRepository.getStringSettingWithApp(setting)

    fun getStringSettingWithMembership(setting: SETTINGS) =
        settingsRepository.getStringSettingWithMembership(setting)

    fun getTriggeredReferAFriendMessage(): PeekableLiveData<String> = referAFriend.referralLinkEvents

    fun isReferAFriendAvailable(): PeekableLiveData<Boolean> = referAFriend.showReferAFriend

    fun triggerReferAFriend() { referAFriend.emitReferralLink() }

    companion object {
        /**
         * Uses the membership's brand code only when the user, the membership and the code are all
         * present. A null at any step falls back to R.string.brand, so the result is never null.
         */
        @JvmStatic
        fun resolveBrandCode(resources: Resources, model: UserModel?): String {
            return model?.membership?.brandCode ?: resources.getString(R.string.brand)
        }

        /**
         * Each text key is the base key plus an underscore and the brand code. For example, brand
         * code XY gives app_class_details_refer_a_friend_title_XY. The matching _ff resource
         * string is read eagerly on every call and passed along.
         */
        @JvmStatic
        fun buildReferAFriendText(resources: Resources, brandCode: String): ReferAFriendBrandedText {
            // Looks up the brand-specific key, falling back to the bundled string
            fun brandedTranslation(key: String, @StringRes keyId: Int) =
                k_2.i0(resources, "${key}_$brandCode", null, resources.getString(keyId), 4)

            // Named arguments keep each key paired with its field; swapping two keys would still
            // compile but would put text in the wrong slot.
            return ReferAFriendBrandedText(
                referAFriendTitle = brandedTranslation(
                    "app_class_details_refer_a_friend_title",
                    R.string.app_class_details_refer_a_friend_title_ff
                ),
                referralButtonText = brandedTranslation(
                    "app_class_details_refer_a_friend_share_button_hint",
                    R.string.app_class_details_refer_a_friend_share_button_hint_ff
                ),
                rulesDisclaimerText = brandedTranslation(
                    "app_class_details_refer_a_friend_rule_disclaimer_text",
                    R.string.app_class_details_refer_a_friend_rule_disclaimer_text_ff
                ),
                rulesDisclaimerTextClickablePart = brandedTranslation(
                    "app_class_details_refer_a_friend_rule_disclaimer_text_clickable_part",
                    R.string.app_class_details_refer_a_friend_rule_disclaimer_text_clickable_part_ff
                ),
            )
        }
    }
}
