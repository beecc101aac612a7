// Stand-in for Datadog dd-sdk-android 1.19 internals (not served): writes bytes to a batch file.
package com.datadog.android.core.internal.persistence.file

import java.io.File

interface FileWriter {
    fun b(file: File, append: Boolean, data: ByteArray): Boolean
}
