// Stand-in for Datadog dd-sdk-android 1.19 internals (not served): File helpers that treat a SecurityException as a failed call.
package com.datadog.android.core.internal.persistence.file

import java.io.File

/** exists(), false when access is denied. */
fun File.d(): Boolean = try {
    exists()
} catch (e: SecurityException) {
    false
}

/** listFiles(), null when access is denied. */
fun File.g(): Array<File>? = try {
    listFiles()
} catch (e: SecurityException) {
    null
}

/** mkdirs(), false when access is denied. */
fun File.i(): Boolean = try {
    mkdirs()
} catch (e: SecurityException) {
    false
}

/** The file's text, null when it is missing or cannot be read. */
fun File.k(): String? = try {
    if (exists() && canRead()) readText(Charsets.UTF_8) else null
} catch (e: SecurityException) {
    null
} catch (e: java.io.IOException) {
    null
}
