/*
 * Binds three CheckoutFragment views to LiveData, picked by kind. Kind 0 sets the billing address
 * text, 1 sets the tax-exemption layout's visibility through ViewVisibility, and any other kind
 * sets the promo-field message's visibility directly. Each value is cast to the branch's type and
 * the view is found on every change, so a missing view skips the update.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import visibility.ViewVisibility
import com.mimevik.app.celebrityfitness.R

class CheckoutVisibilityObserver2(
    val checkoutFragment: CheckoutFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val message = value as String?
                val textView: TextView? = checkoutFragment.view?.findViewById(R.id.textBillingAddress)
                if (textView != null) {
                    textView.setText(message)
                    return
                }
                return
            }
            1 -> {
                val visibility = value as Int?
                val linearLayout: LinearLayout? = checkoutFragment.view?.findViewById(R.id.taxExemptionLayout)
                if (linearLayout != null) {
                    ViewVisibility.update(visibility, "it", linearLayout)
                    return
                }
                return
            }
            else -> {
                val visibility = value as Int?
                val textView2: TextView? = checkoutFragment.view?.findViewById(R.id.enterPromoCodeFieldMessage)
                if (textView2 != null) {
                    // Unlike kind 1, this view's visibility is set straight from the Int rather
                    // than through ViewVisibility.
                    textView2.setVisibility(visibility!!)
                    return
                }
                return
            }
        }
    }
}
