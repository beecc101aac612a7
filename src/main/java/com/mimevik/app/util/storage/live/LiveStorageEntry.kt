/*
 * Holds one keyed value as a PostableLiveData that is created lazily and seeded from the
 * initializer. Later values are posted with any exception printed instead of thrown.
 */
package com.mimevik.app.util.storage.live

import android.content.Context
import com.mimevik.app.util.livedataktx.PostableLiveData

open class LiveStorageEntry<T : Any?>(
    val key: String,
    val initializer: (Context?) -> T?,
) {
    var liveData: PostableLiveData<T>? = null

    /**
     * The first call creates, seeds and caches the LiveData; later calls return the cached one and
     * ignore context.
     */
    fun getLiveData(context: Context): PostableLiveData<T> {
        return liveData ?: PostableLiveData<T>().also {
            it.postValue(initializer(context))
            liveData = it
        }
    }

    open fun postValueSafely(context: Context, target: PostableLiveData<T>, value: Any?) {
        try {
            @Suppress("UNCHECKED_CAST")
            target.postValue(value as T)
        } catch(ex: Exception) {
            ex.printStackTrace()
        }
    }
}
