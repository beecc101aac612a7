/*
 * Runs one of two UI actions, chosen by the type fixed at construction: type 0 shows an
 * InfoDialog, and any other type shows the notifications dialog.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import com.mimevik.app.controller.dialog.InfoDialog

class HomeTabMainBookingLimitRunnable(
    private val fragment: HomeTabMainFragment,
    private val type: Int
) : Runnable {

    fun run0() {
        InfoDialog(
            0,
            fragment.requireContext(),
            BookingLimitTrackAction(fragment)
        ).show()
    }

    fun run1() {
        // With no attached activity the k_2.b1 call is skipped, but the dialog below still opens
        // if it is set.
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
