/*
 * Click handler that opens a new MoreTabAccountFragment through the fragment's startFragment and
 * ignores the clicked view.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.account.MoreTabAccountFragment

internal class MoreTabMainFragmentUi1(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        fragment.startFragment(MoreTabAccountFragment())
    }
}
