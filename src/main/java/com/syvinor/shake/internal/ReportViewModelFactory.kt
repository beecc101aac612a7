/*
 * Creates NewTicketViewModel instances for a ViewModelProvider, passing in the report, submitter,
 * feedback types, attachment creator and branding that it was built with.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.report.FeedbackType

internal class ReportViewModelFactory(
    private val application: Application,
    private val shakeReport: ShakeReport,
    private val sendUseCase: ReportSubmitter,
    private val feedbackTypes: List<FeedbackType>,
    private val attachmentsBuilder: AttachmentCreator,
    private val brandingRepository: BrandingRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, ViewModel itself included; any other class
        // throws IllegalArgumentException. Each call builds a new instance.
        if (!modelClass.isAssignableFrom(NewTicketViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        @Suppress("UNCHECKED_CAST")
        return NewTicketViewModel(
            application,
            shakeReport,
            sendUseCase,
            feedbackTypes,
            attachmentsBuilder,
            brandingRepository
        ) as T
    }
}
