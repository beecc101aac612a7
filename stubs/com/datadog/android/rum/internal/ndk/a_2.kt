// Stand-in for Datadog dd-sdk-android 1.19 internals (not served): the NDK crash handler's state, read from the files the native crash reporter leaves in its directory.
package com.datadog.android.rum.internal.ndk

import com.datadog.android.core.internal.persistence.file.g
import com.datadog.android.v2.api.InternalLogger
import com.datadog.android.v2.core.d_2
import java.io.File
import java.io.IOException

class a_2(
    /** The NDK crash directory. */
    @JvmField val i: File,
    @JvmField val f: d_2
) {
    /** Reader for the environment files (network and user information). */
    @JvmField val h = BytesReader(f)

    /** Reader for the last RUM view event. */
    @JvmField val g = BytesReader(f)

    /** Last view event. */
    @JvmField var j: String? = null

    /** Last user information. */
    @JvmField var k: String? = null

    /** Last crash log. */
    @JvmField var l: String? = null

    /** Last network information. */
    @JvmField var m: String? = null

    /** Removes the read files so that a crash is reported once. */
    fun c() {
        i.g()?.forEach { file ->
            try {
                file.delete()
            } catch (e: SecurityException) {
                f.a(
                    InternalLogger.Level.ERROR,
                    listOf(InternalLogger.Target.MAINTAINER),
                    "Unable to clear the NDK crash report file: ${file.name}",
                    e
                )
            }
        }
    }

    class BytesReader(private val logger: d_2) {
        /** The whole file, or no bytes when it cannot be read. */
        fun a(file: File): ByteArray = try {
            file.readBytes()
        } catch (e: IOException) {
            logger.a(
                InternalLogger.Level.ERROR,
                listOf(InternalLogger.Target.MAINTAINER),
                "Unable to read the file: ${file.path}",
                e
            )
            ByteArray(0)
        } catch (e: SecurityException) {
            logger.a(
                InternalLogger.Level.ERROR,
                listOf(InternalLogger.Target.MAINTAINER),
                "Unable to read the file: ${file.path}",
                e
            )
            ByteArray(0)
        }
    }

    companion object {
        /** The last view event in [file], or null when the file is empty. */
        @JvmStatic
        fun e(file: File, reader: BytesReader): String? {
            val bytes = reader.a(file)
            return if (bytes.isEmpty()) null else String(bytes, Charsets.UTF_8)
        }
    }
}
