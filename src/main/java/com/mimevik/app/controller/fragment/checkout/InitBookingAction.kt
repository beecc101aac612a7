/*
 * Click handler that calls initBooking on the fragment's view model; it is skipped while no model
 * exists.
 */
package com.mimevik.app.controller.fragment.checkout

import android.view.View

internal class InitBookingAction(val fragment: CheckoutFragment) : (View) -> Unit {
    operator override fun invoke(it: View) {
        val model: CheckoutFragmentViewModel? = fragment.viewModel
        model?.initBooking()
    }
}
