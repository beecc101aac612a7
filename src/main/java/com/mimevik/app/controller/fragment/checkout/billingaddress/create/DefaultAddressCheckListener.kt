/*
 * Forwards each change of the default-address check to the form's view model; the change is lost
 * if the view model is null.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.widget.CompoundButton

class DefaultAddressCheckListener(
    private val fragment: CreateUpdateBillingAddressFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        fragment.viewModel?.setIsDefault(isChecked)
    }
}
