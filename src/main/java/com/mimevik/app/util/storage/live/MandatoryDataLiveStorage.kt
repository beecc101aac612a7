/*
 * Groups the mandatory app data, meaning settings, brand and a split update timestamp, as live
 * entries that getEntries registers with the dispatcher. Settings and brand load through
 * MandatoryDataStorage, while the timestamp is read directly from StorageProvider.
 */
package com.mimevik.app.util.storage.live

import android.content.Context

import com.mimevik.app.util.storage.constant.MandatoryDataStorage
import com.google.gson.reflect.TypeToken
import storage.StorageProvider

class MandatoryDataLiveStorage : LiveStorageDispatcher.StorageSource() {

    override fun getEntries(): List<LiveStorageEntry<*>> {
        return listOf(
            settings,
            brand,
            splitUpdatedAt
        )
    }

    /* Settings */
    val settings = FallbackLiveStorageEntry("settings") { context ->
        MandatoryDataStorage.getSettings(context)
    }

    fun getSettings(context: Context) = settings.getLiveData(context)

    /* Brand */
    val brand = LiveStorageEntry("brand") { context ->
        MandatoryDataStorage.getBrand(context)
    }

    /* Split Updated At  */
    val splitUpdatedAt = FallbackLiveStorageEntry("split_updated_at") { context ->
        try {
            // A null context, a stored value that is not a Long, or a read that throws all end as
            // 0L through the elvis fallback, so this entry never holds null.
            context?.let {
                StorageProvider.get(
                    it,
                    "split_updated_at",
                    object : TypeToken<Long>() {}.type
                ) as? Long
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        } ?: 0L
    }

}
