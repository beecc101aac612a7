/*
 * Gson model for a refresh reply holding one nullable token.
 */
package com.mimevik.app.model.responses

import com.google.gson.annotations.SerializedName as JsonName

data class RefreshTokenResponse(
    @JsonName("token")
    val token: String?
)
