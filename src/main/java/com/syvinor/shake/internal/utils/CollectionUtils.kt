/*
 * Builds the fallback list of feedback types, each pairing an icon, a label resource and a string
 * key.
 */
package com.syvinor.shake.internal.utils

import com.syvinor.shake.R
import com.syvinor.shake.report.FeedbackType

internal object CollectionUtils {

    /**
     * The feedback types offered when the app sets none: bug, suggestion and question.
     */
    @JvmStatic
    fun defaultFeedbackTypes(): MutableList<FeedbackType> {
        // A new mutable list is made on every call, so a caller can edit it without changing what
        // later callers get.
        return mutableListOf(
            FeedbackType(R.drawable.shake_sdk_ic_feedback_bug, R.string.shake_sdk_feedback_type_bug, "bug"),
            FeedbackType(R.drawable.shake_sdk_ic_feedback_suggestion, R.string.shake_sdk_feedback_type_suggestion, "suggestion"),
            FeedbackType(R.drawable.shake_sdk_ic_feedback_question, R.string.shake_sdk_feedback_type_question, "question"),
        )
    }
}
