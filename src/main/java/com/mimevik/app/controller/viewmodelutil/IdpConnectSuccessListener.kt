/*
 * Handles successful Volley responses for three request kinds selected by type. Types 0 and 1 act
 * the same on a CanInteractWithIdpImpl owner: they drop loading by one, pass the
 * IdpConnectResponse with the key "idp_token" to c_2.w, and then call loadProfile with the
 * callbacks. Any other type treats the owner as a BillingAddressViewModel2, drops count by one and
 * forwards the response data to onSuccess.
 */
package com.mimevik.app.controller.viewmodelutil

import com.mimevik.app.model.UserModel

import com.android.volley.Response
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse

internal class IdpConnectSuccessListener(
    private val owner: Any?,
    private val callbacks: RequestCallbacks<*>,
    private val type: Int
) : Response.Listener<Any?> {
    override fun onResponse(response: Any?) = when (type) {
        0 -> (owner as CanInteractWithIdpImpl).run {
            // loading must already hold a value, since !! throws on null.
            loading.value = loading.value!!.dec()
            androidx.navigation.fragment.c_2.w(application, response as IdpConnectResponse, "idp_token")
            loadProfile(callbacks as RequestCallbacks<UserModel>)
        }
        1 -> (owner as CanInteractWithIdpImpl).run {
            loading.value = loading.value!!.dec()
            androidx.navigation.fragment.c_2.w(application, response as IdpConnectResponse, "idp_token")
            loadProfile(callbacks as RequestCallbacks<UserModel>)
        }
        else -> (owner as BillingAddressViewModel2).run {
            count.value = count.value!! - 1
            (callbacks as RequestCallbacks<Any?>).onSuccess((response as ApiResponse<*>).data)
        }
    }
}
