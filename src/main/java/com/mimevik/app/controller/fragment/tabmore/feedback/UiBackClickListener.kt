/*
 * Click handler that sends a back press through the thanks fragment's activity dispatcher, and
 * does nothing when the fragment has no activity.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.view.View

internal class UiBackClickListener(
    private val fragment: MoreTabFeedbackThanksFragment,
) : (View) -> Unit {
    override fun invoke(v: View)
    {
        fragment.activity
            ?.onBackPressedDispatcher
            ?.onBackPressed()
    }
}
