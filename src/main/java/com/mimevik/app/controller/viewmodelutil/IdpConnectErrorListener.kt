package com.mimevik.app.controller.viewmodelutil

import com.android.volley.Response
import com.android.volley.VolleyError

internal class IdpConnectErrorListener(
    private val owner: CanInteractWithIdpImpl,
    private val callbacks: RequestCallbacks<*>,
    private val type: Int
) : Response.ErrorListener {
    /**
     * Type 0 reports to refreshError, every other type to registerError. Both paths drop loading
     * by one and forward the error.
     */
    override fun onErrorResponse(error: VolleyError) = when (type) {
        0 -> owner.run {
            loading.value = loading.value!!.dec()
            refreshError.value = error
            callbacks.onError(error)
        }
        else -> owner.run {
            loading.value = loading.value!!.dec()
            registerError.value = error
            callbacks.onError(error)
        }
    }
}
