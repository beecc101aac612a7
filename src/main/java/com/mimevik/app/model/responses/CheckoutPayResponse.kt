/*
 * Gson model of a payment result whose data stays an untyped map.
 */
package com.mimevik.app.model.responses

import com.google.gson.annotations.SerializedName as JsonName

data class CheckoutPayResponse(
    @JsonName("data")
    val data: Map<String, Any>? = null
)
