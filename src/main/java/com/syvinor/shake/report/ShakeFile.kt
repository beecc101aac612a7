/*
 * Serializable pairing of a display name with a file; the constructors that take only a file or
 * path use the file name without its extension as the name.
 */
package com.syvinor.shake.report

import androidx.annotation.Keep
import java.io.File
import java.io.Serializable

@Keep
class ShakeFile(val name: String, var file: File) : Serializable {

    constructor(name: String, filePath: String) : this(name, File(filePath))

    constructor(file: File) : this(file.nameWithoutExtension, file)

    constructor(filePath: String) : this(File(filePath))

    fun exists(): Boolean {
        // A directory returns false even though it exists.
        return file.exists() && !file.isDirectory()
    }

    fun size(): Long {
        return file.length()
    }
}
