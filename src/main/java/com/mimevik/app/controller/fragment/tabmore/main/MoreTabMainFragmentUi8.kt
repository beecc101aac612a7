package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment

/**
 * Feedback click; opens the feedback selection screen with a fresh fragment.
 */
internal class MoreTabMainFragmentUi8(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        fragment.startFragment(FeedbackSelectionFragment())
    }
}
