/*
 * Dispatches a view's insets with system window insets set to zero, so its default handling sees
 * none, yet returns the original insets to the caller.
 */
package com.mimevik.app.util

import android.os.Build
import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener as n0_2
import androidx.core.view.WindowInsetsCompat as u1_2
import androidx.core.view.ViewCompat as x0_2

class ConsumeInsetsListener : n0_2 {
    override fun onApplyWindowInsets(v: View, windowInsets: u1_2): u1_2 {
        // The builder picks its variant by SDK level: 30 and up, 29, or older.
        val insetsBuilder: u1_2.Builder = u1_2.Builder(windowInsets)
        // Zero on every side, so padding or fitting that depends on system insets gets nothing.
        insetsBuilder.setSystemWindowInsets(androidx.core.graphics.Insets.of(0, 0, 0, 0))
        x0_2.onApplyWindowInsets(v, insetsBuilder.build())
        // The untouched insets go back, not the zeroed copy.
        return windowInsets
    }
}
