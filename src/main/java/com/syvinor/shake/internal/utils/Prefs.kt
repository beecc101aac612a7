/*
 * Wraps one private SharedPreferences file with typed getters and setters. The file is looked up
 * by name on every call, so no instance or context is kept.
 */
package com.syvinor.shake.internal.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own shared preferences. Missing keys read as "", false or 0.
 */
internal object Prefs {

    private const val PREFS_NAME = "shake_prefs"

    /**
     * Each call passes the given context, and any context of the same app resolves to the same
     * file.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context, key: String): String = prefs(context).getString(key, "") ?: ""

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        // A null value removes the key, and getString then reads it as empty.
        prefs(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        // apply returns at once and writes to disk later; a read right after still sees the new
        // value.
        prefs(context).edit().putBoolean(key, value).apply()
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type, for
     * example a string written with putString.
     */
    @JvmStatic
    fun getInt(context: Context, key: String): Int = prefs(context).getInt(key, 0)

    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getLong(context: Context, key: String): Long = prefs(context).getLong(key, 0L)

    @JvmStatic
    fun putLong(context: Context, key: String, value: Long) {
        prefs(context).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun putFloat(context: Context, key: String, value: Float) {
        prefs(context).edit().putFloat(key, value).apply()
    }
}
