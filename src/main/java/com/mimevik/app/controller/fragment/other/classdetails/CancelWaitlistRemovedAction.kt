/*
 * Passes the hosting activity and the waitlist-removed string to c_2.u and calls show() on the
 * result. Nothing happens when the fragment has no activity.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.celebrityfitness.R

internal class CancelWaitlistRemovedAction(private val d: ClassDetailsFragment) : () -> Unit {
    override fun invoke() {
        d.activity?.let { androidx.navigation.fragment.c_2.u(it, R.string.waitlist_removed_successfully).show() }
    }
}
