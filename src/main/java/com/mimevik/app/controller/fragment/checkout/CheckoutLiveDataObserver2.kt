/*
 * Pushes three checkout LiveData values into CheckoutFragment's layout, with the branch set by
 * kind. Kind 0 binds a ClubModel to the club layout, 1 sets the tax-exemption text, and any other
 * kind sets the promo-field message color. Each call looks the view up again with findViewById, so
 * nothing happens while the fragment has no view. The value is cast to the branch's type, so each
 * instance must observe a LiveData of that type.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.ui.ClubView

class CheckoutLiveDataObserver2(
    val checkoutFragment: CheckoutFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val clubModel = value as ClubModel?
                val clubView: ClubView? = checkoutFragment.view?.findViewById(R.id.clubLayout)
                if (clubView != null) {
                    clubView.club = clubModel
                    return
                }
                return
            }
            1 -> {
                val message = value as String?
                val textView: TextView? = checkoutFragment.view?.findViewById(R.id.textTaxExemption)
                if (textView != null) {
                    // A null message is passed to setText, which leaves the tax-exemption text
                    // empty.
                    textView.setText(message)
                    return
                }
                return
            }
            else -> {
                val color = value as Int?
                val textView2: TextView? = checkoutFragment.view?.findViewById(R.id.enterPromoCodeFieldMessage)
                if (textView2 != null) {
                    textView2.setTextColor(color!!)
                    return
                }
                return
            }
        }
    }
}
