package com.mimevik.app.model.requests

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.reflect.TypeToken

/**
 * Ignores the response body and returns the `result` given at construction as a success, with
 * cache headers read from the response. The request targets a fixed status-200 endpoint.
 */
class MockRequest<T>(
    private val result: T,
    listener: Response.Listener<in T>?,
    errorListener: Response.ErrorListener
) :
    JsonGsonRequest<T>(
        Method.GET,
        "https://httpbin.org/status/200",
        Unit,
        object : TypeToken<Unit>() {}.type,
        mutableMapOf(),
        listener, errorListener
    ) {
    override fun parseNetworkResponse(response: NetworkResponse?): Response<T>? {
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response))
    }
}
