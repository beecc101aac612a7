/*
 * Click handler that opens MoreTabMembershipFragment through startFragment, with a fresh instance
 * on every click.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment

internal class MoreTabMainFragmentUi4(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        fragment.startFragment(MoreTabMembershipFragment())
    }
}
