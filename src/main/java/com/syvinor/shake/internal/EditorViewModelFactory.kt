/*
 * Creates an EditorViewModel from the stored Application for ViewModelProvider, and throws
 * IllegalArgumentException for any other requested class.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class EditorViewModelFactory(
    private val application: Application,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel itself gets an
        // EditorViewModel.
        if (modelClass.isAssignableFrom(EditorViewModel::class.java)) {
            return EditorViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
