/*
 * Serializes values and writes their bytes to a file picked by a FileOrchestrator, dropping items
 * larger than the configured maximum. write turns data into bytes, then passes them to writeBytes
 * while holding a lock on this instance. writeBytes checks the size against
 * FilePersistenceConfig.maxItemSize, asks the orchestrator for a writable file and hands the bytes
 * to the FileWriter.
 */
package app.storage.file

import app.storage.DataWriter
import serialization.Serializer
import keyboard.KeyboardUtils

import com.datadog.android.core.internal.persistence.file.FileOrchestrator
import com.datadog.android.core.internal.persistence.file.FilePersistenceConfig
import com.datadog.android.core.internal.persistence.file.FileWriter
import com.datadog.android.v2.api.InternalLogger

import java.util.Locale

open class SerializingFileWriter<in T : Any>(
    private val fileStrategy: FileOrchestrator,
    private val serializer: Serializer<T>,
    private val fileWriter: FileWriter,
    private val internalLogger: InternalLogger,
    private val config: FilePersistenceConfig
) : DataWriter<T> {

    // region DataWriter

    /**
     * Writes an object in a file.
     * @param data the data to be written
     */
    override fun write(data: T) {
        // Serialization runs outside the lock, so concurrent callers only wait on each other for
        // the size check and the file write. A null result writes nothing.
        val dataBytes = KeyboardUtils.serializeToByteArray(serializer, data, internalLogger)
        if (dataBytes != null) {
            synchronized(this) {
                writeBytes(dataBytes)
            }
        }
    }

    fun writeBytes(dataBytes: ByteArray) {
        val dataBytesSize = dataBytes.size.toLong()
        // The check is strictly greater: with a maximum of 512, a 512-byte item is written, while
        // a 513-byte item is only logged as an error.
        if (dataBytesSize > config.maxItemSize) {
            internalLogger.log(
                InternalLogger.Level.ERROR,
                listOf(InternalLogger.Target.USER, InternalLogger.Target.TELEMETRY),
                String.format(
                    Locale.US,
                    ERROR_DATA_SIZE,
                    dataBytes.size,
                    config.maxItemSize
                ),
                null
            )
        } else {
            val file = fileStrategy.getWritableFile(false)
            // Without a writable file the bytes are dropped and nothing is logged.
            if (file != null) {
                fileWriter.b(file, false, dataBytes)
            }
        }
    }

    companion object {
        private const val
            ERROR_DATA_SIZE = "Can't write data with size %d (max item size is %d)"
    }
}
