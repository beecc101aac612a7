package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.tabmore.MoreTabNavHostFragment

/**
 * Feedback click; opens the feedback graph (selection screen first) in a fresh host.
 */
internal class MoreTabMainFragmentUi8(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        fragment.startFragment(MoreTabNavHostFragment.newInstance(R.xml.more_tab_feedback_navigation))
    }
}
