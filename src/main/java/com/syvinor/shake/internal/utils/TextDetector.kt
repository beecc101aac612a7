/*
 * Judges whether bytes are human-readable text by checking their first code points for control
 * characters, and measures an object's size as JSON bytes produced by Gson.
 */
package com.syvinor.shake.internal.utils

import com.google.gson.Gson
import java.io.EOFException
import okio.Buffer

internal object TextDetector {

    @JvmStatic
    fun isPrintableString(string: String): Boolean {
        return isPrintableBuffer(Buffer().apply { write(string.toByteArray()) })
    }

    @JvmStatic
    fun isPrintableBuffer(buffer: Buffer): Boolean {
        return try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64L) buffer.size else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0 until 16) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint: Int = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            true
        } catch (_: EOFException) {
            false
        }
    }

    @JvmStatic
    fun jsonSizeInBytes(data: Any?): Long {
        return Gson().toJson(data).toByteArray().size.toLong()
    }

}
