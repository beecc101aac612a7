/*
 * Applies checkout view-model output to CheckoutFragment. Kind 0 sets the price text, 1 sets the
 * promo-code layout's visibility through ViewVisibility, and any other kind opens the payment
 * drop-in from a DropInData. The drop-in's result comes back through the fragment's
 * dropInResultLauncher. View lookups are repeated on each change and skipped when the view is
 * gone.
 */
package com.mimevik.app.controller.fragment.checkout

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.adyen.checkout.dropin.DropIn
import visibility.ViewVisibility
import com.mimevik.app.celebrityfitness.R

class CheckoutPaymentObserver(
    val checkoutFragment: CheckoutFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val message = value as String?
                val textView: TextView? = checkoutFragment.view?.findViewById(R.id.textPrice)
                if (textView != null) {
                    textView.setText(message)
                    return
                }
                return
            }
            1 -> {
                val visibility = value as Int?
                val promoLayout: LinearLayout? = checkoutFragment.view?.findViewById(R.id.promoCodeLayout)
                if (promoLayout != null) {
                    ViewVisibility.update(visibility, "it", promoLayout)
                    return
                }
                return
            }
            else -> {
                // The cast is non-null, so this branch expects every emitted value to be a
                // DropInData.
                val data = value as CheckoutFragmentViewModel.DropInData
                val activity: FragmentActivity? = checkoutFragment.getActivity()
                // Starting payment and the failure toast both need an attached activity, so
                // nothing happens while the fragment is detached.
                if (activity == null) return
                // Any exception from startPayment is caught and its stack trace printed, and the
                // user sees the could_not_initiate_payment message instead of the checkout
                // failing.
                try {
                    val launcher: ActivityResultLauncher<Intent> = checkoutFragment.dropInResultLauncher
                    DropIn.startPayment(checkoutFragment, launcher, data.paymentMethods, data.dropInConfiguration)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    val toast = androidx.navigation.fragment.c_2.n(activity, R.string.could_not_initiate_payment)
                    toast.show()
                }
                return
            }
        }
    }
}
