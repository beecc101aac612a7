/*
 * Posts a stored entry's value, but first swaps a null value for the initializer's result for that
 * context, so null resets the entry.
 */
package com.mimevik.app.util.storage.live

import android.content.Context
import com.mimevik.app.util.livedataktx.PostableLiveData

class FallbackLiveStorageEntry<T : Any?>(
    key: String,
    initializer: (Context?) -> T?
) : LiveStorageEntry<T>(key, initializer) {
    override fun postValueSafely(context: Context, target: PostableLiveData<T>, value: Any?) {
        super.postValueSafely(context, target, value ?: initializer(context))
    }
}
