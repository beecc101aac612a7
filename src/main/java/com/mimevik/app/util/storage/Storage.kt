package com.mimevik.app.util.storage

import android.content.Context
import androidx.navigation.fragment.c_2

/**
 * Writes [value] under [key] in the keyed store (c_2.w: Gson JSON, null removes the key).
 */
fun saveToStorage(context: Context, value: Any?, key: String) = c_2.w(context, value, key)

fun Context.saveObject(value: Any?, key: String) = c_2.w(this, value, key)
