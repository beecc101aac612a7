/*
 * Completes three request kinds chosen by type. Type 0 only confirms that the response is an
 * IdpApiResponse and reports Unit. Type 1 passes the token under "idp_token" and loads the
 * profile. Other types lower count on a BillingAddressViewModel2 owner and forward the ApiResponse
 * data.
 */
package com.mimevik.app.controller.viewmodelutil

import com.mimevik.app.model.UserModel

import com.android.volley.Response
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse

internal class IdpSuccessListener(
    private val owner: Any?,
    private val callbacks: RequestCallbacks<*>,
    private val type: Int
) : Response.Listener<Any?> {
    override fun onResponse(response: Any?) = when (type) {
        0 -> (owner as CanInteractWithIdpImpl).run {
            loading.value = loading.value!!.dec()
            // This bare cast throws ClassCastException for any other response type, and its
            // content is discarded.
            response as IdpApiResponse<*>
            (callbacks as RequestCallbacks<Any?>).onSuccess(Unit)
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
