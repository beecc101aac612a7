package com.syvinor.shake.internal.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal object JsonUtils {

    /**
     * A string map as JSON text; null gives null.
     */
    @JvmStatic
    fun toJson(gson: Gson, map: Map<String, String>?): String? {
        return map?.let { gson.toJson(it) }
    }

    /**
     * Reads a string map back; null, empty or malformed text gives an empty map.
     */
    @JvmStatic
    fun fromJson(gson: Gson, json: String?): MutableMap<String, String> {
        if (json.isNullOrEmpty()) {
            return HashMap()
        }
        return try {
            gson.fromJson<MutableMap<String, String>>(
                json,
                object : TypeToken<HashMap<String, String>>() {}.type
            ) ?: HashMap()
        } catch (e: Exception) {
            Logger.logErrorWithThrowable("Failed parsing json map", e)
            HashMap()
        }
    }
}
