/*
 * Gson model of checkout initialisation; payment methods stay a raw JSON object and success takes
 * any type.
 */
package com.mimevik.app.model.responses

import com.google.gson.JsonObject as j_2
import com.google.gson.annotations.SerializedName as JsonName

data class CheckoutInitResponse(
    @JsonName("paymentMethods")
    val paymentMethods: j_2?,
    @JsonName("success")
    val success: Any?
)
