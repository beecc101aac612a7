/*
 * Builds Volley requests whose responses are decoded with Gson into the `type` given at
 * construction, and logs each stage. `parseNetworkResponse` and `parseNetworkError` hand off to
 * `doParseNetworkResponse` and `doParseNetworkError`, then log the duration and each response
 * header. Header values for Authorization and cookies are masked through `headerForLog`. `getUrl`
 * turns `JsonObject` data on GET requests into a query string. All getters and parsers share the
 * `log` flag, so only the first `getUrl` call writes the URL. Decoded values reach the listener
 * through `deliverResponse`.
 */
package com.mimevik.app.model.requests

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.responses.HasHeaders
import com.mimevik.app.util.storage.DeserializerImpl
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.net.URLEncoder
import java.nio.charset.Charset

abstract class BaseGsonRequest<T>(
    method: Int, url: String,
    private val data: Any?,
    val type: Type,
    private val headers: Map<String, String>?,
    private val listener: Response.Listener<in T>?,
    errorListener: Response.ErrorListener?
) : Request<T>(method, url, errorListener) {
    /**
     * Starts true and is only ever cleared, by `logUrl`. `getUrl` runs inside nearly every log
     * line here, so without this flag each of those lines would log the URL again.
     */
    private var log = true

    // Logs the request URL only once per request
    private val logUrl: (String) -> Unit = {
        if (log) {
            log = false
            LogManager.infoWithDefaults(
                "Volley getUrl",
                "${getMethodLog()}: $it"
            )
        }
    }

    init {
        // Sets a first timeout of 50000 ms and zero retries.
        retryPolicy = RedirectRetryPolicy(50000, 0)
    }

    /**
     * Key names are compared ignoring case, so "authorization: Bearer x" is logged as
     * "authorization=***". Any other header is logged as key=value.
     */
    private fun headerForLog(entry: Map.Entry<String, String?>): String =
        if (entry.key.equals("Authorization", ignoreCase = true) ||
            entry.key.equals("Cookie", ignoreCase = true) ||
            entry.key.equals("Set-Cookie", ignoreCase = true)
        ) {
            "${entry.key}=***"
        } else {
            "${entry.key}=${entry.value}"
        }

    /**
     * Any method constant not listed here is logged as "UNKNOWN".
     */
    private fun getMethodLog(): String = when (method) {
        Method.DEPRECATED_GET_OR_POST -> "DEPRECATED_GET_OR_POST"
        Method.GET -> "GET"
        Method.POST -> "POST"
        Method.PUT -> "PUT"
        Method.DELETE -> "DELETE"
        Method.HEAD -> "HEAD"
        Method.OPTIONS -> "OPTIONS"
        Method.TRACE -> "TRACE"
        Method.PATCH -> "PATCH"
        else -> "UNKNOWN"
    }

    /**
     * Volley calls this on success. It only forwards to the public `doDeliverResponse`, which does
     * nothing when no listener was given.
     */
    override fun deliverResponse(response: T) = doDeliverResponse(response)

    fun doDeliverResponse(response: T) {
        listener?.onResponse(response)
    }

    fun doParseNetworkError(volleyError: VolleyError?): VolleyError {
        // An error with no network response gives an empty body and no headers. The logged error
        // text is then empty, and the charset falls back to ISO-8859-1.
        val data: ByteArray = volleyError?.networkResponse?.data ?: ByteArray(0)
        val headers: Map<String, String> =
            volleyError?.networkResponse?.headers ?: emptyMap()
        val jsonString = String(
            data,
            Charset.forName(HttpHeaderParser.parseCharset(headers, "ISO-8859-1"))
        )
        // Only for 401 replies, logs the last 8 characters of this request's Authorization header.
        // It also logs the values looked up under "exp" and "auth_time". A missing header is
        // treated as an empty token.
        if (volleyError?.networkResponse?.statusCode == 401) {
            val token = this.headers?.get("Authorization") ?: ""
            val exp = kotlin.jvm.internal.d_2.v(token, "exp")
            val authTime = kotlin.jvm.internal.d_2.v(token, "auth_time")
            val methodLog = getMethodLog()
            val url = getUrl()
            val tokenPart = token.takeLast(8)
            LogManager.infoWithDefaults(
                "Volley doParseNetwork401Error",
                "unauthorized Error: $methodLog: $url; token: $tokenPart; exp:$exp authTime:$authTime",
                true
            )
        }
        LogManager.infoWithDefaults(
            "Volley doParseNetworkError",
            "${getMethodLog()}: ${getUrl()}: Error: $jsonString"
        )

        // The logging above does not change the outcome: the error goes to the base Request
        // handling.
        return super.parseNetworkError(volleyError)
    }

    fun doParseNetworkResponse(response: NetworkResponse?): Response<T>? {
        return try {
            val data: ByteArray = response?.data ?: ByteArray(0)
            val headers: Map<String, String>? = response?.headers
            // The charset comes from the response's Content-Type header. ISO-8859-1 is used when
            // that header names none.
            val jsonString = String(
                data,
                Charset.forName(HttpHeaderParser.parseCharset(headers, "ISO-8859-1"))
            )
            LogManager.infoWithDefaults(
                "Volley doParseNetworkResponse",
                "${getMethodLog()}: ${getUrl()}: Response: $jsonString"
            )
            var obj: T? = DeserializerImpl.gson.fromJson(
                jsonString,
                type
            )

            // Gson returns null for an empty body, for example on a 204. In that case "{}" is
            // decoded so callers get a default object instead of null. If that also yields null,
            // the thrown exception becomes a ParseError below.
            if (obj == null) {
                obj = DeserializerImpl.fromJson(
                    "{}",
                    type
                ) ?: throw UnsupportedEncodingException(
                    "Unsupported json: $jsonString"
                )
            }
            // Results that implement `HasHeaders` get the raw response headers attached. A failure
            // here is printed and does not fail the parse.
            try {
                val headers = obj as? HasHeaders<*>
                headers?.headers = response?.headers
            } catch (e: Exception) {
                e.printStackTrace()
            }

            Response.success(
                obj,
                HttpHeaderParser.parseCacheHeaders(response)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Response.error(ParseError(e))
        }
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String?> {
        // Uses the constructor headers when given, otherwise the base headers. The map is returned
        // as is; only the logged copy of each value is masked.
        val resultHeaders = headers ?: super.getHeaders()
        resultHeaders.forEach {
            LogManager.infoWithDefaults(
                "Volley getHeaders",
                "${getMethodLog()}: ${getUrl()}: Header: ${headerForLog(it)}"
            )
        }
        return resultHeaders
    }

    override fun getUrl(): String {
        // Only GET requests with `JsonObject` data get a query string. For example, base "/items"
        // with data {"a":"1","ids":[2,3]} becomes "/items?a=1&ids=%5B2%2C3%5D". Keys are appended
        // without encoding.
        return if (method == Method.GET && data is JsonObject) {
            // Entries are removed from this copy as they are read, so `data` itself stays intact
            // for later `getUrl` calls.
            val jsonObj = data.deepCopy()
            val urlString = StringBuilder(super.getUrl())
            var needsToQuestion = true
            val it: MutableIterator<MutableMap.MutableEntry<String, JsonElement>> =
                jsonObj.entrySet().iterator()
            while (it.hasNext()) {
                val v = it.next()
                // The separator is written before the value is converted. `asString` throws
                // `UnsupportedOperationException` for values such as nested objects. Such an entry
                // is printed and skipped, leaving its separator in place.
                urlString.append(if (needsToQuestion) "?" else "&")
                needsToQuestion = false
                try {
                    val value =
                        if (v.value is JsonArray) {
                            val arrayString = StringBuilder()
                            var firstElement = true
                            (v.value as JsonArray).forEach { element ->
                                arrayString.append(if (firstElement) "" else ",")
                                arrayString.append(element.asString)
                                firstElement = false
                            }
                            URLEncoder.encode("[$arrayString]", "UTF-8")
                        } else {
                            URLEncoder.encode(v.value.asString, "UTF-8")
                        }
                    urlString.append("${v.key}=${value}")
                } catch (e: UnsupportedOperationException) {
                    e.printStackTrace()
                }
                it.remove()
            }
            val urlResult = urlString.toString()
            logUrl(urlResult)
            urlResult
        } else {
            // Every other method or data type uses the base URL unchanged.
            val urlResult = super.getUrl()
            logUrl(urlResult)
            urlResult
        }
    }

    override fun parseNetworkError(volleyError: VolleyError?): VolleyError? {
        val result = doParseNetworkError(volleyError)
        LogManager.infoWithDefaults(
            "Volley parseNetworkError",
            "${getMethodLog()}: ${getUrl()}: Duration: ${volleyError?.networkTimeMs ?: "?"}ms"
        )
        volleyError?.networkResponse?.headers?.forEach {
            LogManager.infoWithDefaults(
                "Volley parseNetworkError",
                "${getMethodLog()}: ${getUrl()}: Header: ${headerForLog(it)}"
            )
        }
        return result
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T>? {
        // Decoding happens first, so the duration and header lines follow the response log line.
        val result = doParseNetworkResponse(response)
        LogManager.infoWithDefaults(
            "Volley parseNetworkResponse",
            "${getMethodLog()}: ${getUrl()}: Duration: ${response?.networkTimeMs ?: "?"}ms"
        )
        response?.headers?.forEach {
            LogManager.infoWithDefaults(
                "Volley parseNetworkResponse",
                "${getMethodLog()}: ${getUrl()}: Header: ${headerForLog(it)}"
            )
        }
        return result
    }
}
