package com.google.android.gms.internal.measurement

/** A value stored under a key of an [x3_2]. */
class p
