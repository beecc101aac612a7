/*
 * Carries a purchase's reference, total amount and payment details, read by Gson from snake_case
 * JSON keys; each is nullable when absent.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

data class PurchaseModel(
    @JsonName("reference")
    val reference: String?,

    @JsonName("total_amount")
    val totalAmount: Double?,

    @JsonName("payment")
    val payment: PurchasePaymentModel?
) : Serializable {
    companion object {
        private const val serialVersionUID = 17L
    }
}
