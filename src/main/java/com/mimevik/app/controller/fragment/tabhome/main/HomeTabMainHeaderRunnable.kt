/*
 * Runnable whose type chooses between sending HomeActivity to its penalty screen tagged
 * "home_screen_header" (type 0) and showing a new MoreTabMembershipFragment through the activity's
 * support fragment manager.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment

class HomeTabMainHeaderRunnable(
    private val fragment: HomeTabMainFragment,
    private val type: Int
) : Runnable {

    fun run0() {
        (fragment.activity as HomeActivity).navigateToPenalty("home_screen_header")
    }

    fun run1() {
        // Throws if the fragment has no activity or its activity is not a HomeActivity.
        val activity = fragment.activity as HomeActivity
        activity.showFragment(
            activity.supportFragmentManager,
            MoreTabMembershipFragment()
        )
    }

    override fun run() {
        when (type) {
            0 -> run0()
            else -> run1()
        }
    }
}
