package com.mimevik.app.controller.fragment.tabhome.main

/**
 * Dismiss callback of the tier explanation dialog: it only re-reports the fragment screen.
 */
class ViewLevelInformationListener(
    private val fragment: HomeTabMainFragment
) : () -> Unit {
    override fun invoke() {
        fragment.trackScreen()
    }
}
