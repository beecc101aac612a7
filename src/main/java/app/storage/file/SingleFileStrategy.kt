/*
 * Implements FileOrchestrator over one fixed File, which is returned for writing whatever
 * forceNewFile says, and for reading unless the caller excludes it.
 */
package app.storage.file

import com.datadog.android.core.internal.persistence.file.FileOrchestrator
import com.datadog.android.core.internal.persistence.file.i

import java.io.File

internal class SingleFileStrategy(
    private val file: File
) : FileOrchestrator {

    override fun getWritableFile(forceNewFile: Boolean): File {
        file.parentFile?.i()
        return file
    }

    override fun g(file: File): File? {
        return null
    }

    override fun getReadableFile(excludeFiles: Set<File>): File? {
        file.parentFile?.i()
        // Once that single file is excluded, nothing is left to read, so null is returned.
        return if (file !in excludeFiles) file else null
    }

    override fun k(): File? {
        return null
    }
}
