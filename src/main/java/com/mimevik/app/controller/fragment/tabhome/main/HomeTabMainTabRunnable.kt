/*
 * Runnable that by type either switches HomeActivity to the ACTIVITY tab (type 0) or shows a
 * TierExplanationDialog wired to a ViewLevelInformationListener for this fragment (other types).
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.TierExplanationDialog
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs

class HomeTabMainTabRunnable(
    private val fragment: HomeTabMainFragment,
    private val type: Int
) : Runnable {

    fun run0() {
        (fragment.activity as HomeActivity).selectTab(
            FragmentHistoryManagerWithHomeTabs.Tab.ACTIVITY,
            false
        )
    }

    fun run1() {
        // requireContext throws if the fragment is detached when this runs.
        TierExplanationDialog(
            fragment.requireContext(),
            ViewLevelInformationListener(fragment)
        ).show()
    }

    override fun run() {
        when (type) {
            0 -> run0()
            else -> run1()
        }
    }
}
