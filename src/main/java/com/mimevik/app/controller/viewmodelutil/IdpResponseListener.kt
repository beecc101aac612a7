/*
 * Handles successful responses for three flows chosen by type, with payload holding whatever that
 * flow needs next. Type 0 is a user login: it passes the token under "idp_token", logs both token
 * prefixes and loads the profile. Type 1 passes a token under "idp_sa_token" and then runs the
 * payload as a plain function. Other types take an address list from an ApiResponse on a
 * BillingAddressViewModel2 owner.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.Response
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse

internal class IdpResponseListener(
    private val type: Int,
    private val owner: Any?,
    private val payload: Any?
) : Response.Listener<Any?> {
    override fun onResponse(response: Any?) = when (type) {
        0 -> (owner as CanInteractWithIdpImpl).run {
            val callbacks = payload as RequestCallbacks<UserModel>
            val accessToken = response as IdpConnectResponse
            loading.value = loading.value!!.dec()
            androidx.navigation.fragment.c_2.w(application, accessToken, "idp_token")
            LogManager.info(
                "CanInteractWithIdp",
                "user login successfully: (access: ${CanInteractWithIdpImpl.tokenPrefix(accessToken, true)}, refresh: ${CanInteractWithIdpImpl.tokenPrefix(accessToken, false)})",
                true
            )
            loadProfile(callbacks)
        }
        1 -> (owner as CanInteractWithIdpImpl).run {
            val thenCall = payload as () -> Unit
            val systemAccessToken = response as IdpConnectResponse
            loading.value = loading.value!!.dec()
            androidx.navigation.fragment.c_2.w(application, systemAccessToken, "idp_sa_token")
            thenCall()
        }
        else -> (owner as BillingAddressViewModel2).run {
            val callbacks = payload as RequestCallbacks<Any?>
            // Destructuring keeps only the second component as data and ignores the first.
            val (_, data) = response as ApiResponse<*>
            val addresses = data as List<*>?
            count.value = count.value!! - 1
            // A null list skips c_2.w, but onSuccess is still called, with null.
            addresses?.let {
                androidx.navigation.fragment.c_2.w(application, it, "billing_address")
            }
            callbacks.onSuccess(addresses)
        }
    }
}
