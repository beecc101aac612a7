/*
 * One observer class serves two streams, picked by kind. Kind 0 closes the form through the
 * activity's back dispatcher. Any other kind shows or clears the postal code field's error from a
 * nullable string.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.SelfValidateTextInputLayout

class CloseOrPostalCodeObserver(
    private val fragment: CreateUpdateBillingAddressFragment,
    private val kind: Int
) : Observer<Any?> {

    // kind 0 closes the screen, any other kind shows the postal code field error
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // The value is only cast, never read, so true, false and null all close the
                // screen; only the arrival of a value matters.
                value as Boolean?
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            else -> {
                val errorMessage = value as String?
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.postalCodeLayout)?.setError(errorMessage)
                // Null clears the error state; a non-null message enables it.
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.postalCodeLayout)?.isErrorEnabled = errorMessage != null
            }
        }
    }
}
