// Stand-in for Datadog dd-sdk-android 1.19 internals (not served): picks the batch files events are written to and read from.
package com.datadog.android.core.internal.persistence.file

import java.io.File

interface FileOrchestrator {

    fun getWritableFile(forceNewFile: Boolean): File?

    fun getReadableFile(excludeFiles: Set<File>): File?

    /** The metadata file that belongs to [file], if any. */
    fun g(file: File): File?

    /** The root directory of the files, if any. */
    fun k(): File?
}
