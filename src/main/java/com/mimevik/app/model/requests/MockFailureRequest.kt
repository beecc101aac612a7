/*
 * Returns the `VolleyError` given at construction from `parseNetworkError`, whatever the server
 * sent. The request targets a status endpoint whose path ends in `code`, so the reply matches that
 * status.
 */
package com.mimevik.app.model.requests

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken

class MockFailureRequest<T>(
    code: Int,
    private val result: VolleyError,
    listener: Response.Listener<in T>?,
    errorListener: Response.ErrorListener
) :
    JsonGsonRequest<T>(
        Method.GET,
        "https://httpbin.org/status/$code",
        Unit,
        object : TypeToken<Unit>() {}.type,
        mutableMapOf(),
        listener, errorListener
    ) {
    override fun parseNetworkError(volleyError: VolleyError?): VolleyError? {
        return result
    }
}
