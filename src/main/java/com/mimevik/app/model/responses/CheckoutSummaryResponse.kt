/*
 * Serializable Gson model of checkout amounts and promo details, with every field defaulting to
 * null so a missing key leaves it null.
 */
package com.mimevik.app.model.responses

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

data class CheckoutSummaryResponse (
    @JsonName("base_amount")
    val baseAmount: Double? = null,
    @JsonName("discount_amount")
    val discountAmount: Double? = null,
    @JsonName("discount_value")
    val promoCodeValue: Double? = null,
    @JsonName("scpwd_discount_amount")
    val scpwdDiscountAmount: Double? = null,
    @JsonName("tax_exemption")
    val taxExemption: Double? = null,
    @JsonName("tax_amount")
    val taxAmount: Double? = null,
    @JsonName("total_amount")
    val totalAmount: Double? = null,
    @JsonName("name")
    val promoCodeName: String? = null,
    @JsonName("discount_type")
    val discountType: String? = null
) : Serializable {
    companion object {
        /**
         * Fixed so Java serialization treats instances as compatible while this value stays
         * unchanged.
         */
        private const val serialVersionUID = 40L
        const val PERCENTAGE = "percentage"
        const val VALUE = "value"
    }
}
