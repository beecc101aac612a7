/*
 * Opens a club's details screen on the given activity.
 */
package com.mimevik.app.manager

import com.android.volley.RequestQueue
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.other.ClubDetailsFragment
import com.mimevik.app.model.ClubModel

object ClubManager {

    /**
     * Opens the club's details screen with a forward animation.
     */
    fun showClub(activity: ParentAppCompatActivity, queue: RequestQueue, club: ClubModel, addToBackStack: Boolean) {
        // Uses a FORWARD animation and passes addToBackStack straight through, so the caller
        // decides whether back returns to the previous screen.
        activity.showFragment(
            activity.supportFragmentManager,
            ClubDetailsFragment.newInstance(club),
            FragmentHistoryManager.Animate.FORWARD,
            null,
            addToBackStack
        )
    }
}
