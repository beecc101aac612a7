/*
 * Passes the payment method captured at bind time to deleteListener when the delete button is
 * tapped.
 */
package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.PaymentMethodModel

class PaymentMethodDeleteListener(
    private val deleteListener: (PaymentMethodModel) -> Unit,
    private val paymentMethod: PaymentMethodModel
) : View.OnClickListener {
    override fun onClick(view: View) {
        deleteListener.invoke(paymentMethod)
    }
}
