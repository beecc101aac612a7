package com.google.android.gms.internal.measurement

/**
 * One measurement feature flag. Nothing in the app sets it, so [e] answers the flag's default:
 * off.
 */
class g9_2 private constructor() {
    fun e(): Boolean = false

    /** Hands out the flag holder. */
    class Supplier internal constructor(private val flags: g9_2) {
        fun zza(): g9_2 = flags
    }

    companion object {
        @JvmField
        val b = Supplier(g9_2())
    }
}
