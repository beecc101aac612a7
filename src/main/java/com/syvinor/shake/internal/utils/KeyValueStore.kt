/*
 * Saves a list as Gson JSON under one key and reads it back into a CopyOnWriteArrayList. A round
 * trip works only when saveList and loadList use the same key and the loader is given the element
 * class.
 */
package com.syvinor.shake.internal.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Lists kept as JSON in the SDK's own preferences file, one key per list.
 */
internal object KeyValueStore {

    /**
     * This name differs from the file Prefs uses, so keys here cannot collide with keys there.
     */
    private const val PREFS_NAME = "shake_key_value_store"

    private val gson = Gson()

    @JvmStatic
    fun <T> saveList(context: Context, list: List<T>, key: String) {
        // apply writes to disk in the background, but the in-memory value is visible at once to a
        // following loadList.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(key, gson.toJson(list))
            .apply()
    }

    /**
     * A missing or unreadable entry gives an empty list.
     */
    @JvmStatic
    fun <T> loadList(context: Context, key: String, clazz: Class<T>): CopyOnWriteArrayList<T> {
        val json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null)
            ?: return CopyOnWriteArrayList()
        return try {
            // The element class is passed in because T is erased at runtime; without it Gson would
            // fill the list with generic maps instead of T objects.
            val type = TypeToken.getParameterized(List::class.java, clazz).type
            val items: List<T>? = gson.fromJson(json, type)
            // Stored JSON text "null" parses to null, hence the empty fallback.
            CopyOnWriteArrayList(items ?: emptyList())
        } catch (e: Exception) {
            Logger.logErrorWithThrowable("Failed loading $key", e)
            CopyOnWriteArrayList()
        }
    }
}
