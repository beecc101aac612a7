/*
 * Observer that ignores the emitted value and rebuilds the form's error list from every validator
 * that fails on the current input, in validator order; null input leaves the list unchanged.
 */
package com.mimevik.app.util

import androidx.lifecycle.Observer
import com.mimevik.app.util.livedataktx.MergeableLiveData

class ValidationObserver<T>(private val form: FormValidator, private val output: MergeableLiveData<List<String>>) : Observer<T> {
    override fun onChanged(t: T) {
        form.inputValue.peekValue()?.let { input ->
            output.setValue(
                    form.validators.mapNotNull { if (it.validator(input)) null else it.error }
            )
        }
    }

}
