/*
 * Click handler that starts a new FeedbackSelectionFragment from the thanks fragment, with
 * addToBackStack set to false.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.view.View

private class UiSelectionClickListener(
    private val fragment: MoreTabFeedbackThanksFragment,
) : (View) -> Unit {
    override fun invoke(v: View)
    {
        fragment.startFragment(FeedbackSelectionFragment(), addToBackStack = false)
    }
}
