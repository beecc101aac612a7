/*
 * Callback handed to the country dialog that calls the fragment's trackScreen.
 */
package com.mimevik.app.controller.fragment.tabmore.main

internal class MoreTabMainFragmentUi3TrackScreen(
    val fragment: MoreTabMainFragment
) : () -> Unit {
    override fun invoke() {
        fragment.trackScreen()
    }
}
