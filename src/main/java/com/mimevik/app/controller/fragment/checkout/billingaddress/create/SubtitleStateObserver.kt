/*
 * One observer class serves two text streams, picked by kind. Kind 0 writes a nullable string into
 * the subtitle view. Any other kind shows or clears the state field's error. Both branches do
 * nothing while the fragment has no view.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.SelfValidateTextInputLayout

class SubtitleStateObserver(
    private val fragment: CreateUpdateBillingAddressFragment,
    private val kind: Int
) : Observer<Any?> {

    // kind 0 updates the subtitle, any other kind shows the state field error
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val newSubTitle = value as String?
                fragment.view?.findViewById<TextView>(R.id.subtitle)?.setText(newSubTitle)
            }
            else -> {
                val errorMessage = value as String?
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.stateLayout)?.setError(errorMessage)
                // A null message turns the error state off; any non-null message keeps it on.
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.stateLayout)?.isErrorEnabled = errorMessage != null
            }
        }
    }
}
