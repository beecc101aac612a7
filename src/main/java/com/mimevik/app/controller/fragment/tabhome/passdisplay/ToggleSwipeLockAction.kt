/*
 * Flips the lock on the fragment's slide-to-act button and then tracks the screen again. The view
 * must already exist, since it is read with !!.
 */
package com.mimevik.app.controller.fragment.tabhome.passdisplay

import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment as HomeTabDailyPassDisplayFragment
import com.mimevik.app.celebrityfitness.R
import com.ncorti.slidetoact.SlideToActView

/** Locks/unlocks swipe-lock UI and tracks the screen again. */
internal class ToggleSwipeLockAction(private val fragment: HomeTabDailyPassDisplayFragment) : () -> Unit {

    override fun invoke() {

        val button: SlideToActView = fragment.view!!.findViewById(R.id.swipeButton)
        button.isLocked = !button.isLocked
        // Tracking runs after every toggle, whether the button became locked or unlocked.
        fragment.trackScreen()

    }

}
