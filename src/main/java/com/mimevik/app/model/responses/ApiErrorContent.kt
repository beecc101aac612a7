package com.mimevik.app.model.responses

import json.JsonName

/**
 * Error body: messages are joined line by line by ApiErrorResponse, and code may be null.
 */
data class ApiErrorContent(
    @JsonName("messages")
    val messages: List<ApiErrorNode>,
    @JsonName("code")
    val code: String?
)
