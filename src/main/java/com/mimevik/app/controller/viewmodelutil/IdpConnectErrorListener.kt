package com.mimevik.app.controller.viewmodelutil

import com.android.volley.Response
import com.android.volley.VolleyError

internal class IdpConnectErrorListener(
    private val owner: CanInteractWithIdpImpl,
    private val callbacks: RequestCallbacks<*>,
    private val type: Int
) : Response.ErrorListener {
    /**
     * Type 0 reports to loginError, every other type to facebookLoginError. Both paths drop loading
     * by one and forward the error.
     */
    override fun onErrorResponse(error: VolleyError) = when (type) {
        0 -> owner.run {
            loading.value = loading.value!!.dec()
            loginError.value = error
            callbacks.onError(error)
        }
        else -> owner.run {
            loading.value = loading.value!!.dec()
            facebookLoginError.value = error
            callbacks.onError(error)
        }
    }
}
