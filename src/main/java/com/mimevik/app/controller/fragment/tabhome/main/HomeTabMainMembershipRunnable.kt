/*
 * Runnable that by type either opens a new MoreTabMembershipFragment through HomeActivity (type 0)
 * or, for any other type, passes "app_event_notification_disabled" to k_2.b1 and shows the
 * notifications dialog.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment

class HomeTabMainMembershipRunnable(
    private val fragment: HomeTabMainFragment,
    private val type: Int
) : Runnable {

    fun run0() {
        // The cast throws unless the fragment is attached to a HomeActivity.
        val homeActivity = fragment.activity as HomeActivity
        homeActivity.showFragment(
            homeActivity.supportFragmentManager,
            MoreTabMembershipFragment()
        )
    }

    fun run1() {
        fragment.activity?.let {
            kotlin.jvm.internal.k_2.b1(it, "app_event_notification_disabled", Bundle())
        }
        fragment.profileHeaderViewModel.mangeNotificationsDialog?.show()
    }

    override fun run() {
        when (type) {
            0 -> run0()
            else -> run1()
        }
    }
}
