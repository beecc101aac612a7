/*
 * Runs deferred home-tab work. Action 0 shows an info dialog; any other value casts the activity
 * to HomeActivity and opens the penalty screen tagged home_screen_header.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.InfoDialog

class HomeTabDeferredAction(val fragment: HomeTabMainFragment, val action: Int) : Runnable {

    override fun run() {
        when (action) {
            // requireContext throws if the fragment is detached by the time this runs.
            0 -> InfoDialog(1, fragment.requireContext(), SingaporeReopeningTrackAction(fragment)).show()
            else -> (fragment.activity as HomeActivity).navigateToPenalty("home_screen_header")
        }
    }
}
