/*
 * Serves a Volley JSON request from an in-memory input stream instead of network bytes. The stream
 * is kept at construction and read in full when Volley asks for the response to be parsed. The
 * text is deserialized into the requested type and returned with cache data taken from the
 * response headers.
 */
package com.mimevik.app.model.requests

import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.mimevik.app.util.storage.DeserializerImpl
import com.google.gson.JsonSyntaxException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import com.android.volley.NetworkResponse

// Reads the response from a local asset stream; the given method is ignored and GET is always used.
class AssetGsonRequest<T>(
    method: Int,
    url: String,
    asset: Any,
    type: Type,
    headers: Map<String, String>?,
    listener: Response.Listener<in T>?,
    errorListener: Response.ErrorListener?,
) :
    JsonGsonRequest<T>(
        Method.GET,
        url,
        Unit,
        type,
        headers,
        listener,
        errorListener
    ) {
    /**
     * Held as Any, but parseNetworkResponse casts it to InputStream, so it must be one.
     */
    private val asset: Any

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T>? {
        try {
            // use closes the stream once the text is read, so each instance can parse its asset
            // only once.
            val json =
                (asset as InputStream).bufferedReader().use { it.readText() }

            val `object` = DeserializerImpl.fromJson<T>(json, type) as T
            val cacheEntry = HttpHeaderParser.parseCacheHeaders(response)

            return Response.success(`object`, cacheEntry)
        } catch (e: UnsupportedEncodingException) {
            // Both caught exceptions are wrapped in a ParseError, which reaches the error
            // listener.
            return Response.error(ParseError(e))
        } catch (e: JsonSyntaxException) {
            return Response.error(ParseError(e))
        }
    }

    init {
        this.asset = asset
    }
}
