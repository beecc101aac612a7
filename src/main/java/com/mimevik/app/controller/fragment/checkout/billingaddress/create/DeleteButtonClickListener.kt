/*
 * Click handler that asks the form's view model to delete the address; it does nothing when that
 * view model is null.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.view.View

class DeleteButtonClickListener(
    private val fragment: CreateUpdateBillingAddressFragment
) : (View) -> Unit {

    override fun invoke(v: View) {
        fragment.viewModel?.deleteAddress()
    }
}
