/*
 * Gson model of an API error: message nodes and an optional code.
 */
package com.mimevik.app.model.responses

import com.google.gson.annotations.SerializedName as JsonName

data class ApiErrorContent(
    @JsonName("messages")
    val messages: List<ApiErrorNode>,
    @JsonName("code")
    val code: String?
)
