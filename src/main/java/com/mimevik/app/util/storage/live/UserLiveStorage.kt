/*
 * Exposes persisted user data as live-storage entries for a LiveStorageDispatcher. This covers the
 * country code, identity tokens, the user, billing addresses, tier, achievements, memberships and
 * message-dismissal flags. Each entry pairs a storage key with a loader lambda that reads the
 * current value for a Context. Some loaders call getters on StorageProvider.userStorage. The
 * others call StorageProvider.get with a Gson TypeToken and fall back to a default when nothing
 * usable comes back. getEntries supplies the StorageSource contract with these entries, and two
 * typed helpers return PostableLiveData straight from the country code and user entries.
 */
package com.mimevik.app.util.storage.live

import android.content.Context
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.google.gson.reflect.TypeToken
import storage.StorageProvider

class UserLiveStorage : LiveStorageDispatcher.StorageSource() {

    /**
     * The loader passes the context it receives straight to the userStorage getter, so what comes
     * back for a null context is left to that getter.
     */
    val countryCode = LiveStorageEntry("country_code") { context ->
        StorageProvider.userStorage.getCountryCode(context)
    }

    val idpSaToken = LiveStorageEntry("idp_sa_token") { context ->
        StorageProvider.userStorage.getIdpSaToken(context)
    }

    val idpToken = LiveStorageEntry("idp_token") { context ->
        StorageProvider.userStorage.getIdpToken(context)
    }

    val user = LiveStorageEntry("user") { context ->
        StorageProvider.userStorage.getUser(context)
    }

    /**
     * A fallback entry's loader here never returns null. A null context, a thrown exception or a
     * result of the wrong class all reach the elvis branch, which yields an empty list.
     */
    val billingAddresses = FallbackLiveStorageEntry(
        "billing_address"
    ) { context ->
        context?.let {
            try {
                // The anonymous TypeToken subclass keeps the generic list type that erasure would
                // otherwise drop, so Gson can rebuild it. The as? cast turns a result that is not
                // a List into null instead of throwing.
                StorageProvider.get(
                    it,
                    "billing_address",
                    object : TypeToken<List<BillingAddressModel>>() {}.type
                ) as? List<BillingAddressModel>
            } catch (e: Exception) {
                // Any exception from reading or parsing is printed and swallowed, giving null so
                // that the default after the let block applies.
                e.printStackTrace()
                null
            }
        } ?: emptyList()
    }

    /**
     * This loader has no default. With no context, no stored value, a failed read or a value of
     * another class, it yields null.
     */
    val selectedBillingAddress = LiveStorageEntry("selected_billing_address") { context ->
        context?.let {
            try {
                StorageProvider.get(
                    it,
                    "selected_billing_address",
                    object : TypeToken<BillingAddressModel>() {}.type
                ) as? BillingAddressModel
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    val tier = LiveStorageEntry("tier") { context ->
        StorageProvider.userStorage.getTier(context)
    }

    val finishedAchievements = FallbackLiveStorageEntry(
        "finished_achievements"
    ) { context ->
        context?.let {
            try {
                StorageProvider.get(
                    it,
                    "finished_achievements",
                    object : TypeToken<List<AchievementProgressModel>>() {}.type
                ) as? List<AchievementProgressModel>
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                null
            }
        } ?: emptyList()
    }

    val inProgressAchievements = FallbackLiveStorageEntry(
        "achievements"
    ) { context ->
        context?.let {
            try {
                StorageProvider.get(
                    it,
                    "achievements",
                    object : TypeToken<List<AchievementProgressModel>>() {}.type
                ) as? List<AchievementProgressModel>
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                null
            }
        } ?: emptyList()
    }

    /**
     * Although this is declared as a plain LiveStorageEntry, the loader still substitutes an empty
     * list when the context is null or the read fails. Its value is therefore a list rather than
     * null.
     */
    val memberships = LiveStorageEntry("memberships") { context ->
        context?.let {
            try {
                StorageProvider.get(
                    it,
                    "memberships",
                    object : TypeToken<List<MembershipModel>>() {}.type
                ) as? List<MembershipModel>
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: emptyList()
    }

    /**
     * Dismissal flags default to false, so a message counts as not dismissed until a true Boolean
     * has been stored under the key.
     */
    val hasDismissedQrRelocatedMessage = FallbackLiveStorageEntry(
        "has_dismissed_qr_relocated_message"
    ) { context ->
        context?.let {
            try {
                StorageProvider.get(
                    it,
                    "has_dismissed_qr_relocated_message",
                    object : TypeToken<Boolean>() {}.type
                ) as? Boolean
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: false
    }

    val hasDismissedSurveyReminderMessage = FallbackLiveStorageEntry(
        "has_dismissed_survey_message"
    ) { context ->
        context?.let {
            try {
                StorageProvider.get(
                    it,
                    "has_dismissed_survey_message",
                    object : TypeToken<Boolean>() {}.type
                ) as? Boolean
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: false
    }

    val hasDismissedSingaporeReopeningReminderMessage = FallbackLiveStorageEntry(
        "has_dismissed_singapore_reopening_message"
    ) { context ->
        context?.let {
            try {
                StorageProvider.get(
                    it,
                    "has_dismissed_singapore_reopening_message",
                    object : TypeToken<Boolean>() {}.type
                ) as? Boolean
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: false
    }

    val hasDismissedNotificationPermissionMessage = FallbackLiveStorageEntry(
        "has_dismissed_survey_message"
    ) { context ->
        context?.let {
            try {
                StorageProvider.get(
                    it,
                    "has_dismissed_survey_message",
                    object : TypeToken<Boolean>() {}.type
                ) as? Boolean
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: false
    }

    /**
     * Only the entries in this list are handed back through the StorageSource contract, in the
     * order they are written.
     */
    override fun getEntries(): List<LiveStorageEntry<*>> {
        return listOf(
            countryCode,
            idpSaToken,
            idpToken,
            user,
            billingAddresses,
            selectedBillingAddress,
            tier,
            finishedAchievements,
            inProgressAchievements,
            hasDismissedQrRelocatedMessage,
            hasDismissedSurveyReminderMessage,
            hasDismissedSingaporeReopeningReminderMessage,
            hasDismissedSurveyReminderMessage,
            memberships,
            hasDismissedNotificationPermissionMessage
        )
    }

    /**
     * These convenience accessors take a non-null Context and return the LiveData of one entry
     * each, so callers need not reach into the entry fields.
     */
    fun getCountryCodeLiveData(context: Context): PostableLiveData<String> =
        countryCode.getLiveData(context)

    fun getUserLiveData(context: Context): PostableLiveData<UserModel> =
        user.getLiveData(context)

}
