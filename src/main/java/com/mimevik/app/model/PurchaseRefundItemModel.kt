/*
 * Holds one refund line's base, tax, total, refund and fee amounts, its creation time and refund
 * details, parsed by Gson.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

data class PurchaseRefundItemModel(
    @JsonName("base_amount")
    val baseAmount: Double?,

    @JsonName("tax_amount")
    val taxAmount: Double?,

    @JsonName("total_amount")
    val totalAmount: Double?,

    @JsonName("refund_amount")
    val refundAmount: Double?,

    @JsonName("adjustment_amount")
    val feeAmount: Double?,

    @JsonName("created_at")
    var createdAt: String? = null,

    @JsonName("refund")
    val refund: PurchaseRefundModel?
) : Serializable {

    companion object {
        private const val serialVersionUID = 27L
    }
}
