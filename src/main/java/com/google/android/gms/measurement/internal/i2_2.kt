package com.google.android.gms.measurement.internal

/** Supplier of a value read on demand. */
interface i2_2 {
    fun zza(): Any?
}
