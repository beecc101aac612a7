/*
 * Click handler that opens a new ReferAFriendFragment carrying a source argument of from_more.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.os.Bundle
import android.view.View
import app.referrals.ReferAFriendFragment

internal class MoreTabMainFragmentUi9(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        val referAFriendFragment = ReferAFriendFragment()
        // The arguments bundle is attached before the fragment is passed to startFragment.
        val b = Bundle()
        b.putString("source", "from_more")
        referAFriendFragment.arguments = b
        fragment.startFragment(referAFriendFragment)
    }
}
