package com.mimevik.app.model.responses

import json.JsonName

/**
 * Token is nullable, so callers must check it before use.
 */
data class RefreshTokenResponse(
    @JsonName("token")
    val token: String?
)
