/*
 * Parses a color string such as "#FF0000", and falls back to the color in a string resource when
 * the input is null or cannot be parsed.
 */
package com.syvinor.shake.internal.utils

import android.content.Context
import android.graphics.Color
import com.syvinor.shake.R

internal object ColorParser {

    fun parseColorOrFallback(
        context: Context,
        color: String?,
        fallbackRes: Int = R.color.shake_sdk_color_accent
    ): Int {
        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Color.parseColor(context.getString(fallbackRes))
        }
    }
}
