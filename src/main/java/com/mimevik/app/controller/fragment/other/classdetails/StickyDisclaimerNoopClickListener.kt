/*
 * Click handler that ignores every click and keeps no state.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View

internal object StickyDisclaimerNoopClickListener : (View) -> Unit {
    override fun invoke(view: View) {
        /* no-op */
    }
}
