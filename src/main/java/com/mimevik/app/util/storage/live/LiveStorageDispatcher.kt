/*
 * Sends a value to storage entries by key across three live storages. An entry's PostableLiveData
 * is created on its first post and stored back on the entry.
 */
package com.mimevik.app.util.storage.live

import android.content.Context
import com.mimevik.app.util.livedataktx.PostableLiveData

object LiveStorageDispatcher {

    abstract class StorageSource {
        abstract fun getEntries(): List<LiveStorageEntry<*>>
    }

    val userStorage = UserLiveStorage()
    val countryDataStorage = CountryDataLiveStorage()
    val mandatoryDataStorage = MandatoryDataLiveStorage()

    /**
     * Every entry whose key matches, in the user, country data and mandatory data storages in that
     * order, receives the value. A key repeated across storages updates all of its entries.
     */
    fun postValueForKey(context: Context, value: Any?, key: String) {
        listOf(userStorage, countryDataStorage, mandatoryDataStorage).forEach { storage ->
            storage.getEntries().forEach { entry ->
                if (entry.key == key) {
                    // Entries are stored without their value type, the value is posted unchecked
                    @Suppress("UNCHECKED_CAST")
                    val typedEntry = entry as LiveStorageEntry<Any?>
                    // A LiveData created here starts from the posted value, not from the
                    // initializer's.
                    val liveData = typedEntry.liveData ?: PostableLiveData()
                    typedEntry.postValueSafely(context, liveData, value)
                    typedEntry.liveData = liveData
                }
            }
        }
    }
}
