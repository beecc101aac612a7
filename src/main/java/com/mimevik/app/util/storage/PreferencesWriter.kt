/*
 * Wraps a SharedPreferences to store one int under a key; apply() queues the write asynchronously.
 */
package com.mimevik.app.util.storage

import android.content.SharedPreferences

class PreferencesWriter(val preferences : SharedPreferences) {
    public fun saveInt(value : Int, key : String) {
        val edit = preferences.edit()
        edit.putInt(key, value)
        edit.apply()
    }
}
