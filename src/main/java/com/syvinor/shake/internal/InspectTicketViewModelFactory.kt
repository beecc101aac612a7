/*
 * Creates an InspectTicketViewModel with the report and network resolver it needs, which
 * ViewModelProvider cannot supply by itself. It throws IllegalArgumentException for any class not
 * assignable from InspectTicketViewModel.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syvinor.shake.internal.data.ShakeReport

internal class InspectTicketViewModelFactory(
    private val application: Application,
    private val shakeReport: ShakeReport,
    private val networkMapper: NetworkTypeResolver,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(InspectTicketViewModel::class.java)) {
            return InspectTicketViewModel(application, shakeReport, networkMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
