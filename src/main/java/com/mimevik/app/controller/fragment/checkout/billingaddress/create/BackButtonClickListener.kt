/*
 * Back button handler that goes through the activity's back dispatcher, so registered back
 * callbacks run; it does nothing once detached.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.view.View

class BackButtonClickListener(
    private val fragment: CreateUpdateBillingAddressFragment
) : (View) -> Unit {

    override fun invoke(v: View) {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
