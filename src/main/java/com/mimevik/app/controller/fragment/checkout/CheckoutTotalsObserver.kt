/*
 * Shows or hides two CheckoutFragment layouts from Int visibility LiveData: kind 0 drives the
 * totals view and any other kind drives the discount layout. Both branches pass the nullable
 * value, the label "it" and the layout to ViewVisibility.update. Neither does anything when its
 * layout can't be found.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import visibility.ViewVisibility
import com.mimevik.app.celebrityfitness.R

class CheckoutTotalsObserver(
    val checkoutFragment: CheckoutFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val visibility = value as Int?
                val linearLayout: LinearLayout? = checkoutFragment.view?.findViewById(R.id.totalsView)
                if (linearLayout != null) {
                    ViewVisibility.update(visibility, "it", linearLayout)
                    return
                }
                return
            }
            else -> {
                // Every kind other than 0 lands here, so kind 1 and any higher value both control
                // the discount layout.
                val visibility = value as Int?
                val linearLayout2: LinearLayout? = checkoutFragment.view?.findViewById(R.id.discountLayout)
                if (linearLayout2 != null) {
                    ViewVisibility.update(visibility, "it", linearLayout2)
                    return
                }
                return
            }
        }
    }
}
