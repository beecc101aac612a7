/*
 * Click handler that launches ThemeSwitchActivity as a new activity from this fragment.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.content.Intent
import android.view.View
import com.mimevik.app.controller.activity.ThemeSwitchActivity

internal class MoreTabMainFragmentUi5(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        // A detached fragment has no activity to build the Intent from, so the click is skipped.
        fragment.activity?.let {
            fragment.startActivity(Intent(it, ThemeSwitchActivity::class.java))
        }
    }
}
