/*
 * Lowers the loading bar once, then calls refreshWithTransition. The refresh runs even when the
 * view is null.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.LoadingBar

internal class BookOrWaitlistHideLoadingAndRefreshAction(private val d: ClassDetailsFragment) : () -> Unit {
    override fun invoke() {
        d.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
        d.refreshWithTransition()
    }
}
