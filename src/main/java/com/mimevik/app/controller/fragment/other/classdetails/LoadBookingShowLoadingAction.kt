/*
 * Raises the loading bar by one. Each call needs a matching hide action, or the bar stays up.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.LoadingBar

internal class LoadBookingShowLoadingAction(private val d: ClassDetailsFragment) : () -> Unit {
    override fun invoke() {
        d.view?.findViewById<LoadingBar>(R.id.loading)?.incrementLoading()
    }
}
