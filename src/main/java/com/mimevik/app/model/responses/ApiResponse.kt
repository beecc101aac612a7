/*
 * Generic Gson envelope with a message, typed data and headers that override the HasHeaders
 * property.
 */
package com.mimevik.app.model.responses

import com.google.gson.annotations.SerializedName as JsonName

data class ApiResponse<T>(
    @JsonName("message")
    var message: String? = null,
    @JsonName("data")
    var data: T? = null,
    @JsonName("headers")
    override var headers: Map<String, String>? = null
) : HasHeaders<T>
