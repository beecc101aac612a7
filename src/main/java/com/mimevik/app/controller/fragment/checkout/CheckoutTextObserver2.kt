/*
 * Updates checkout text views on CheckoutFragment from LiveData, with the branch set by kind. Kind
 * 0 colors the billing address, 1 writes the same string into both the discount and promo-code
 * texts, and any other kind shows the timer. Values are cast per branch and each view is found
 * again on every call, so a missing view just skips that update.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.google.android.material.card.MaterialCardView

class CheckoutTextObserver2(
    val checkoutFragment: CheckoutFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val color = value as Int?
                val textView: TextView? = checkoutFragment.view?.findViewById(R.id.textBillingAddress)
                if (textView != null) {
                    textView.setTextColor(color!!)
                    return
                }
                return
            }
            1 -> {
                val message = value as String?
                val textView2: TextView? = checkoutFragment.view?.findViewById(R.id.textDiscount)
                if (textView2 != null) {
                    // The discount text is set first, and the promo-code text is still set when
                    // the discount view is missing.
                    textView2.setText(message)
                }
                val textView3: TextView? = checkoutFragment.view?.findViewById(R.id.textPromoCode)
                if (textView3 != null) {
                    textView3.setText(message)
                    return
                }
                return
            }
            else -> {
                val message = value as String?
                if (message != null) {
                    val materialCardView: MaterialCardView? = checkoutFragment.view?.findViewById(R.id.timerContainer)
                    if (materialCardView != null) {
                        materialCardView.setVisibility(0)
                    }
                    val textView4: TextView? = checkoutFragment.view?.findViewById(R.id.timerTextView)
                    if (textView4 != null) {
                        textView4.setText(message)
                        return
                    }
                    return
                }
                return
            }
        }
    }
}
