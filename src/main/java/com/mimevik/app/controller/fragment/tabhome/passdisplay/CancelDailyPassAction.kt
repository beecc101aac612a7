/*
 * Asks the fragment's view model to cancel the booked daily pass shown on screen, as a no-argument
 * callback. It does so only when the pass has a booking id, the host is a ParentAppCompatActivity
 * and the loading bar is idle.
 */
package com.mimevik.app.controller.fragment.tabhome.passdisplay

import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment as HomeTabDailyPassDisplayFragment
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.ui.LoadingBar

/** Attempts to cancel the daily pass corresponding to the current [HomeTabDailyPassDisplayFragment]. */
internal class CancelDailyPassAction(private val fragment: HomeTabDailyPassDisplayFragment) : () -> Unit {

    override fun invoke() {

        val id = fragment.dailyPass?.booking?.id?.toInt() ?: return
        val activity = fragment.activity as? ParentAppCompatActivity ?: return

        val loading: LoadingBar? = fragment.view?.findViewById(R.id.loading)
        // If there is no view yet or the loading value is nonzero, the call ends silently and
        // nothing is sent.
        if (loading == null || loading.loading != 0) return

        fragment.viewModel?.cancelDailyPass(activity, id)

    }

}
