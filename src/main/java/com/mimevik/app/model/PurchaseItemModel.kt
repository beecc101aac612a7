/*
 * Pairs a purchase with its refund items, read by Gson from the purchase and refund_items keys;
 * either may be null.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

data class PurchaseItemModel(
    @JsonName("purchase")
    val purchase: PurchaseModel?,

    @JsonName("refund_items")
    val refundItems: List<PurchaseRefundItemModel>?
) : Serializable {
    companion object {
        private const val serialVersionUID = 22L
    }
}
