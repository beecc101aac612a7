/*
 * On click, builds an InfoDialog for the hosting activity, passing a StickyDisclaimerTrackAction,
 * and shows it. A detached fragment shows nothing.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import com.mimevik.app.controller.dialog.InfoDialog

internal class StickyDisclaimerClickListener(private val d: ClassDetailsFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        d.activity?.let { InfoDialog(0, it, StickyDisclaimerTrackAction(d)) }?.show()
    }
}
