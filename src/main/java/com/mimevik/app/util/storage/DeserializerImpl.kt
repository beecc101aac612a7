/*
 * Converts between JSON strings and objects through one lazily created shared Gson instance. Any
 * exception is printed and becomes null or an empty string.
 */
package com.mimevik.app.util.storage

import com.google.gson.Gson

import java.lang.reflect.Type

object DeserializerImpl {
    val gson : Gson by lazy { Gson() }

    /**
     * T is only inferred at the call site, and Gson's result is not checked against t here, so a
     * mismatch surfaces later in the caller.
     */
    fun <T> fromJson(
        json : String,
        t : Type
    ) : T? {
        return try {
            gson.fromJson(
                json,
                t
            )
        } catch (e : Exception) {
            e.printStackTrace()
            null
        }
    }

    fun <T> toJson(t : T) : String {
        return try {
            gson.toJson(t)
        } catch (e : Exception) {
            e.printStackTrace()
            ""
        }
    }
}
