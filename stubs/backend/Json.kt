// Stand-in for the app's backend: JSON helpers and the response envelopes the app parses (ApiResponse, ApiErrorResponse, IdpApiResponse, IdP token errors).
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal val GSON: Gson = GsonBuilder().disableHtmlEscaping().create()

internal fun JsonObject.str(key: String): String? =
    get(key)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

internal fun JsonObject.int(key: String): Int? = try {
    get(key)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt()
} catch (e: Exception) {
    null
}

internal fun JsonObject.long(key: String): Long? =
    get(key)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toLong()

internal fun JsonObject.dbl(key: String): Double? =
    get(key)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asString?.toDoubleOrNull()

internal fun JsonObject.bool(key: String): Boolean? =
    get(key)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asString?.let { it == "true" || it == "1" }

internal fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

/** The array under [key], created when absent so callers may add to it. */
internal fun JsonObject.arr(key: String): JsonArray =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { add(key, it) }

internal fun JsonArray.objects(): List<JsonObject> = filter { it.isJsonObject }.map { it.asJsonObject }

internal fun JsonArray.ints(): List<Int> = mapNotNull { e -> e.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() }

internal fun tree(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    else -> GSON.toJsonTree(value)
}

internal fun jobj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply { pairs.forEach { (k, v) -> add(k, tree(v)) } }

internal fun jarr(items: Iterable<Any?>): JsonArray = JsonArray().apply { items.forEach { add(tree(it)) } }

internal fun round2(v: Double): Double = Math.round(v * 100.0) / 100.0

/** Epoch seconds in UTC with [pattern], e.g. "yyyy-MM-dd HH:mm:ss". */
internal fun utc(pattern: String, epochSeconds: Long): String =
    SimpleDateFormat(pattern, Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(epochSeconds * 1000))

/** ApiResponse{message, data}. */
internal fun ok(data: Any?, message: String = "success"): Reply = Reply.json(200, jobj("message" to message, "data" to data))

/** ApiErrorResponse{error:{messages:[{message, params}], code}}. */
internal fun opErrorBody(key: String, vararg params: String): JsonObject =
    jobj("error" to jobj("messages" to jarr(listOf(jobj("message" to key, "params" to jarr(params.toList())))), "code" to key))

internal fun opFail(status: Int, key: String, vararg params: String): Fail = Fail(Reply.json(status, opErrorBody(key, *params)))

/** IdpApiResponse{message, data, isSuccess}. */
internal fun idpReply(status: Int, message: String, data: Any? = null): Reply =
    Reply.json(status, jobj("message" to message, "data" to data, "isSuccess" to (status in 200..299)))

internal fun idpFail(status: Int, message: String): Fail = Fail(idpReply(status, message))

/** OAuth error of the token endpoint, IdpApiErrorResponse{error, error_description} plus any extra fields. */
internal fun tokenFail(status: Int, error: String, description: String, extra: JsonObject? = null): Fail {
    val body = jobj("error" to error, "error_description" to description)
    extra?.entrySet()?.forEach { (k, v) -> body.add(k, v) }
    return Fail(Reply.json(status, body))
}
