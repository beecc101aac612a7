/*
 * Function object that records a screen view by calling trackScreen on the held fragment.
 */
package com.mimevik.app.controller.fragment.tabhome.main

class BookingLimitTrackAction(
    private val fragment: HomeTabMainFragment
) : () -> Unit {

    override fun invoke() {
        fragment.trackScreen()
    }

}
