package com.google.android.gms.internal.measurement

/** Takes a [p] and gives the [x3_2] that received it. */
interface e0_2 {
    fun a(value: p): x3_2
}
