/*
 * Immutable display data for one refund status entry: texts, a date, an icon with its tint, and
 * timeline flags.
 */
package com.mimevik.app.model.viewModel

import android.graphics.drawable.Drawable

/**
 * isTimelineTopMost and isTimelineBottomMost mark the entry's place at either end of the timeline.
 */
data class RefundInfoViewModel(
    val title: String,
    val titleColorId: Int,
    val firstLegend: String,
    val secondLegend: String,
    val firstText: String,
    val secondText: String,
    val date: String,
    val icon: Drawable?,
    val iconTintId: Int,
    val showTimeline: Boolean,
    val isTimelineTopMost: Boolean,
    val isTimelineBottomMost: Boolean
)
