package com.mimevik.app.util.livedataktx

import androidx.lifecycle.LiveData

/**
 * A MergeableLiveData that follows this LiveData.
 */
fun <T> LiveData<T>.toMergeableLiveData(): MergeableLiveData<T> =
    MergeableLiveData<T>().apply { addSource(this@toMergeableLiveData) { value = it } }

/**
 * A MergeableLiveData that follows this LiveData with [transform] applied.
 */
fun <T, R> LiveData<T>.mapValue(transform: (T) -> R): MergeableLiveData<R> =
    MergeableLiveData<R>().apply {
        @Suppress("UNCHECKED_CAST")
        addSource(this@mapValue) { value = transform(it as T) }
    }

/**
 * A new LiveData whose only source is this one, so no further sources can be added through it.
 */
val <T> LiveData<T>.asSingleSource: PeekableLiveData<T>
    get() = toMergeableLiveData()
