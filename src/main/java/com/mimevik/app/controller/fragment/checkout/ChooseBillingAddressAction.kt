/*
 * Click handler that passes a newly built ChooseBillingAddressFragment to the checkout fragment's
 * startFragment on every tap.
 */
package com.mimevik.app.controller.fragment.checkout

import android.view.View
import com.mimevik.app.controller.fragment.checkout.billingaddress.choose.ChooseBillingAddressFragment

internal class ChooseBillingAddressAction(val fragment: CheckoutFragment) : (View) -> Unit {
    operator override fun invoke(it: View) {
        fragment.startFragment(ChooseBillingAddressFragment())
    }
}
