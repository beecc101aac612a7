package com.mimevik.app.model.responses

import com.google.gson.j_2
import json.JsonName

/**
 * success is typed Any, so callers must check its runtime type before use.
 */
data class CheckoutInitResponse(
    @JsonName("paymentMethods")
    val paymentMethods: j_2?,
    @JsonName("success")
    val success: Any?
)
