/*
 * Installs a DebouncedClickListener with its default 1000 ms interval as the view's click
 * listener.
 */
package com.syvinor.shake.internal.utils

import android.view.View
import com.syvinor.shake.internal.helpers.DebouncedClickListener

internal fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = DebouncedClickListener(onSafeCLick = onSafeClick)
    setOnClickListener(safeClickListener)
}
