/*
 * Declares two callbacks: one receives a nullable new token with a nullable error, the other only
 * the nullable token.
 */
package com.mimevik.app.model.requests

import com.android.volley.VolleyError
import com.mimevik.app.model.responses.idp.IdpConnectResponse

interface RefreshesToken {
    fun onRefreshToken(newToken: IdpConnectResponse?, error: VolleyError?)
    fun onTokenRefreshComplete(newToken: IdpConnectResponse?)
}
