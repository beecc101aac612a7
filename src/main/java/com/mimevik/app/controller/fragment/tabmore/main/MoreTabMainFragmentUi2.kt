/*
 * Click handler that asks HomeActivity to navigateToPenalty with source more_tab; any other host
 * activity ignores the click.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.activity.home.HomeActivity

internal class MoreTabMainFragmentUi2(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        (fragment.activity as? HomeActivity)?.navigateToPenalty("more_tab")
    }
}
