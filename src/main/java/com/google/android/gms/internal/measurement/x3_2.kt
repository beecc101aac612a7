package com.google.android.gms.internal.measurement

/** Values of type [p] by key. */
class x3_2 {
    private val values = HashMap<String, p>()

    /** Stores [value] under [key], replacing an earlier one. */
    fun e(key: String, value: p) {
        values[key] = value
    }
}
