/*
 * Wraps the optional payment record of a refund, which Gson reads from the "payment" key.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PurchaseRefundModel(
    @SerializedName("payment")
    val payment: PurchasePaymentModel?,
) : Serializable {
    companion object {
        private const val serialVersionUID = 26L
    }
}
