/*
 * Values gathered from the report form, where feedbackTypeId is a position in feedbackTypes, or
 * null when no type was chosen.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.report.FeedbackType

internal data class ShakeReportInput(
    val feedbackTypeId: Int?,
    val feedbackTypes: List<FeedbackType>,
    val description: String,
    val email: String,
    val attachments: List<Attachment>
)
