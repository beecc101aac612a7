/*
 * Calls the fragment's trackScreen when invoked, and exposes the fragment publicly.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class StickyDisclaimerTrackAction(val d: ClassDetailsFragment) : () -> Unit {
    override fun invoke() {
        d.trackScreen()
    }
}
