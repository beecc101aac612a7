package com.mimevik.app.controller.fragment.tabhome.passdisplay

import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment as HomeTabDailyPassDisplayFragment

/**
 * Tracks the screen again for the current
 * [HomeTabDailyPassDisplayFragment] once the
 * cancellation dialog is dismissed.
 */
internal class TrackCancellationScreenAction(private val fragment: HomeTabDailyPassDisplayFragment) : () -> Unit {

    /**
     * Only re-reports the screen; no pass or dialog state changes here.
     */
    override fun invoke() {
        fragment.trackScreen()

    }

}
