package com.mimevik.app.util

import android.os.Build
import android.util.JsonReader
import android.view.View

import androidx.core.view.n0_2
import androidx.core.view.u1_2
import androidx.core.view.x0_2

class ConsumeInsetsListener : n0_2, ke.a_2.a_3 {
    override fun b(v: View, windowInsets: u1_2): u1_2 {
        // The builder variant depends on the SDK level: 30 and up, 29, or older.
        val insetsBuilder: u1_2.e_2 = when {
            Build.VERSION.SDK_INT >= 30 -> u1_2.d_2(windowInsets)
            Build.VERSION.SDK_INT >= 29 -> u1_2.c_2(windowInsets)
            else -> u1_2.b_2(windowInsets)
        }
        insetsBuilder.d(f0.e_2.a(0, 0, 0, 0))
        x0_2.h(v, insetsBuilder.b())
        // The original insets are returned, not the ones built above.
        return windowInsets
    }

    override fun a(jsonReader: JsonReader?): Any? {
        return ke.a_2.a(jsonReader)
    }
}
