/*
 * Gson model of an OAuth-style token reply with access_token, expires_in, token_type,
 * refresh_token and scope, extending HasStoredAt.
 */
package com.mimevik.app.model.responses.idp

import com.mimevik.app.model.interfaces.HasStoredAt
import com.google.gson.annotations.SerializedName as JsonName

data class IdpConnectResponse(
    @JsonName("access_token")
    var accessToken: String? = null,
    @JsonName("expires_in")
    var expiresIn: Long? = null,
    @JsonName("token_type")
    var tokenType: String? = null,
    @JsonName("refresh_token")
    var refreshToken:String?=null,
    @JsonName("scope")
    var scope:String?= null
) : HasStoredAt()
