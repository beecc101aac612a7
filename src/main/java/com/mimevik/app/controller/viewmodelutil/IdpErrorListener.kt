package com.mimevik.app.controller.viewmodelutil

import com.android.volley.Response
import com.android.volley.VolleyError

internal class IdpErrorListener(
    private val owner: CanInteractWithIdpImpl,
    private val callbacks: RequestCallbacks<*>,
    private val type: Int
) : Response.ErrorListener {
    /**
     * Type 0 records the failure in resendError, any other type in facebookLoginError. loading drops by
     * one either way.
     */
    override fun onErrorResponse(error: VolleyError) = when (type) {
        0 -> owner.run {
            loading.value = loading.value!!.dec()
            resendError.value = error
            callbacks.onError(error)
        }
        else -> owner.run {
            loading.value = loading.value!!.dec()
            facebookLoginError.value = error
            callbacks.onError(error)
        }
    }
}
