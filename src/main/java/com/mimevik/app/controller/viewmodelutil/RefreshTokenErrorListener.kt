/*
 * Handles a failed token refresh for CanInteractWithIdpImpl. It logs the HTTP status, the body and
 * both token prefixes, then decides the outcome from the token captured when the listener was
 * built.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.responses.idp.IdpConnectResponse

/**
 * After a failed refresh, keeps the user in the app while isTokenFresh(userToken, 0.7) holds.
 * Otherwise it sets refreshError and reports the error.
 */
internal class RefreshTokenErrorListener(
    private val impl: CanInteractWithIdpImpl,
    private val callbacks: RequestCallbacks<*>,
    private val userToken: IdpConnectResponse,
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        impl.run {
            // loading drops on both outcomes, before the freshness check.
            loading.value = loading.value!!.dec()
            // Without a network response, both the code and the body fall back to empty strings,
            // so the log reads "Code:  Body: ".
            val code = error?.networkResponse?.statusCode ?: ""
            val body = error?.networkResponse?.data?.let { String(it) } ?: ""
            // The current token is handed back to onSuccess in place of a new one, so the caller
            // keeps working with it.
            if (CanInteractWithIdpImpl.isTokenFresh(userToken, 0.7)) {
                LogManager.info("CanInteractWithIdp", "Refresh Token Error - Code: $code Body: $body" +
                        ": Continue using the app (token is valid, access: ${CanInteractWithIdpImpl.tokenPrefix(userToken, true)}, refresh: ${CanInteractWithIdpImpl.tokenPrefix(userToken, false)})", true)
                (callbacks as RequestCallbacks<Any?>).onSuccess(userToken)
            } else {
                LogManager.error(
                    "CanInteractWithIdp", "Refresh Token Error - Code: $code Body: $body" +
                            ": Force logout (token is invalid, access: ${CanInteractWithIdpImpl.tokenPrefix(userToken, true)}, refresh: ${CanInteractWithIdpImpl.tokenPrefix(userToken, false)})",
                    true
                )
                // This branch needs a non-null error, because error!! throws otherwise; onError
                // then receives the same value.
                refreshError.value = error!!
                callbacks.onError(error)
            }
        }
    }
}
