/*
 * Makes postValue final so subclasses keep the base behaviour, and marks setValue, which stays
 * open, as main-thread only.
 */
package com.mimevik.app.util.livedataktx

import androidx.annotation.MainThread

open class PostableLiveData<T>: PeekableLiveData<T>() {
    final override fun postValue(value: T?) = super.postValue(value)

    @MainThread
    override fun setValue(value: T?) = super.setValue(value)
}
