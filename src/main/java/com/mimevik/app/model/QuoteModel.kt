/*
 * Holds a price quote as Gson reads it: the tax-exempt flag and tax rate, subtotals, tax amounts,
 * discounts and totals, some given both with and without tax. Every field is nullable and defaults
 * to null, so a quote whose JSON lacks a key holds null there rather than zero.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuoteModel(
    @SerializedName("tax_exempt")
    val taxExempt: Boolean? = null,
    @SerializedName("tax_rate")
    val taxRate: Double? = null,
    @SerializedName("subtotal_amount")
    val subtotalAmount: Double? = null,
    @SerializedName("subtotal_amount_without_tax")
    val subtotalAmountWithoutTax: Double? = null,
    @SerializedName("tax_amount")
    val taxAmount: Double? = null,
    @SerializedName("tax_amount_compensation")
    val taxAmountCompensation: Double? = null,
    @SerializedName("tax_exemption")
    val taxExemption: Double? = null,
    @SerializedName("discount_amount")
    val discountAmount: Double? = null,
    @SerializedName("scpwd_discount_amount")
    val scpwdDiscountAmount: Double? = null,
    @SerializedName("total_amount")
    val totalAmount: Double? = null,
    @SerializedName("total_amount_without_tax")
    val totalAmountWithoutTax: Double? = null,
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
