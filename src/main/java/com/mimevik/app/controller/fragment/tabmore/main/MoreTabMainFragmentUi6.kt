/*
 * Click handler that opens a new MoreTabDistanceUnitFragment through the fragment's startFragment
 * on every click.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitFragment

internal class MoreTabMainFragmentUi6(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        fragment.startFragment(MoreTabDistanceUnitFragment())
    }
}
