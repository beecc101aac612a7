/*
 * Sends `data` as a JSON body. `getBody` turns `data` into JSON with `DeserializerImpl.toJson`,
 * encodes it as bytes and logs it. Content type is application/json, while URL building and
 * response decoding come from `BaseGsonRequest`.
 */
package com.mimevik.app.model.requests

import com.android.volley.Response
import com.mimevik.app.manager.LogManager
import com.mimevik.app.util.storage.DeserializerImpl
import java.lang.reflect.Type

open class JsonGsonRequest<T>(
    method: Int,
    url: String,
    private val data: Any?,
    type: Type,
    headers: Map<String, String>?,
    listener: Response.Listener<in T>?,
    errorListener: Response.ErrorListener?
) : BaseGsonRequest<T>(method, url, data, type, headers, listener, errorListener) {

    override fun getBodyContentType(): String {
        return "application/json"
    }

    override fun getBody(): ByteArray {
        // Kotlin's `toByteArray` encodes with UTF-8. The body is rebuilt on each call.
        val body: ByteArray = DeserializerImpl.toJson(data).toByteArray()
        LogManager.infoWithDefaults(
            "Volley getBody",
            "${getUrl()}: Body: ${String(body)}"
        )
        return body
    }

}
