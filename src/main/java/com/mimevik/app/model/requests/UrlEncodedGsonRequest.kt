/*
 * Sends `data` as a form body. `getBodyContentType` declares x-www-form-urlencoded, and
 * `getParams` returns a mutable copy of `data`, which Volley's base `getBody` encodes into pairs.
 * Headers, URL and response decoding come from `BaseGsonRequest`.
 */
package com.mimevik.app.model.requests

import com.android.volley.Response
import com.mimevik.app.manager.LogManager
import java.lang.reflect.Type

open class UrlEncodedGsonRequest<T>(method: Int, url: String,
                                    private val data: Map<String, String>,
                                    type: Type,
                                    headers: Map<String, String>?,
                                    listener: Response.Listener<in T>?,
                                    errorListener: Response.ErrorListener?) : BaseGsonRequest<T>(method, url, data, type, headers, listener, errorListener) {
    override fun getBodyContentType(): String {
        return "application/x-www-form-urlencoded"
    }

    override fun getParams(): MutableMap<String, String> {
        // A copy, so changes to the returned map do not alter `data`.
        val params = data.toMutableMap()
        LogManager.infoWithDefaults(
            "Volley getBody",
            "${getUrl()}: Body: ${params.keys.map { key -> "$key: ***"}.joinToString(" | ")}"
        )
        return params
    }


}
