package com.mimevik.app.util.livedataktx

import androidx.lifecycle.LiveData

open class PeekableLiveData<T> : LiveData<T>() {
    /**
     * This is a shortcut for retrieving the _underlying_ value.
     */
    fun peekValue(): T? = super.getValue()

    /**
     * Being final, getValue and peekValue return the same stored value in every subclass.
     */
    final override fun getValue(): T? = super.getValue()

    /**
     * These make the protected setters public.
     */
    public override fun postValue(value: T?) = super.postValue(value)

    public override fun setValue(value: T?) = super.setValue(value)
}
