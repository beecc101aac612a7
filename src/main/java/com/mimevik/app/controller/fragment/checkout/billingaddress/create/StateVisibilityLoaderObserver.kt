/*
 * One observer class serves two visibility streams, picked by kind. Kind 0 applies an Int
 * visibility to the state field. Any other kind applies it to the view returned by the fragment's
 * getLoader().
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.SelfValidateTextInputLayout

class StateVisibilityLoaderObserver(
    private val fragment: CreateUpdateBillingAddressFragment,
    private val kind: Int
) : Observer<Any?> {

    // kind 0 sets the state field visibility, any other kind the loader visibility
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val newVisibility = value as Int?
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.stateLayout)?.visibility = newVisibility!!
            }
            else -> {
                val newState = value as Int?
                fragment.getLoader()?.visibility = newState!!
            }
        }
    }
}
