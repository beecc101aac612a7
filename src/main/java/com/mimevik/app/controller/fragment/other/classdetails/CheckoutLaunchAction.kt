/*
 * Opens CheckoutActivity with the purchasable fixed at construction and the reservation passed at
 * call time as extras.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Intent
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ReserveClassResponse

internal class CheckoutLaunchAction(
    private val fragment: ClassDetailsFragment,
    private val activity: HomeActivity,
    private val purchasable: Purchasable,
) : Function1<ReserveClassResponse?, Unit> {
    /**
     * The reservation may be null and is put as is. The checkout result comes back through the
     * fragment's displayErrorMessageActivityResultLauncher.
     */
    override fun invoke(response: ReserveClassResponse?) {
        // The launcher is read from the fragment on each call, not captured when the action is
        // built.
        val launcher = fragment.displayErrorMessageActivityResultLauncher
        val intent = Intent(activity, CheckoutActivity::class.java)
        // The extra keys are plain strings, so renaming one here means renaming it where the
        // extras are read.
        intent.putExtra("purchasable", purchasable)
        intent.putExtra("reservation", response)
        launcher.launch(intent)
    }
}
