/*
 * Reacts to three checkout LiveData streams on CheckoutFragment. Kind 0 shows the subtotal text, 1
 * enables or disables the book button, and any other kind closes the hosting activity with a
 * success result. The value is cast per branch, so each instance must observe a LiveData of the
 * type its kind expects.
 */
package com.mimevik.app.controller.fragment.checkout

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton

class CheckoutSubtotalObserver(
    val checkoutFragment: CheckoutFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val subtotal = value as String?
                val textView: TextView? = checkoutFragment.view?.findViewById(R.id.textSubtotal)
                if (textView != null) {
                    textView.setText(subtotal)
                    return
                }
                return
            }
            1 -> {
                val isEnabled = value as Boolean?
                val animatedButton: AnimatedButton? = checkoutFragment.view?.findViewById(R.id.bookButton)
                if (animatedButton != null) {
                    // The book button's enabled state follows the view model's Boolean on every
                    // change.
                    animatedButton.setEnabled(isEnabled!!)
                    return
                }
                return
            }
            else -> {
                val isReservationSuccess = value as Boolean?
                val activity: FragmentActivity? = checkoutFragment.getActivity()
                if (activity != null) {
                    // RESULT_OK (-1) with an empty Intent is set before finish() so the launching
                    // screen receives it. The activity is fetched again, so finish is skipped if
                    // the fragment has detached in between.
                    activity.setResult(-1, Intent())
                }
                val activity2: FragmentActivity? = checkoutFragment.getActivity()
                if (activity2 != null) {
                    activity2.finish()
                    return
                }
                return
            }
        }
    }
}
