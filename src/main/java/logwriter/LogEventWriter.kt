/*
 * Serializes each log event to bytes and writes them through the given payload writer; returns
 * false when serialization yields null, and otherwise returns the writer's result.
 */
package logwriter

import app.mapping.MappedConverter
import app.upload.PayloadWriter
import com.datadog.android.log.model.LogEvent
import com.datadog.android.v2.api.InternalLogger
import com.datadog.android.v2.core.d_2
import com.datadog.android.v2.core.internal.storage.f
import serialization.Serializer as EventSerializer
import keyboard.KeyboardUtils

class LogEventWriter(mapper: MappedConverter<LogEvent>, internalLogger: d_2) : f<LogEvent> {

    private val mapper: EventSerializer<LogEvent> = mapper
    private val internalLogger: InternalLogger = internalLogger

    override fun d(writer: PayloadWriter, element: LogEvent): Boolean {
        val bytes = KeyboardUtils.serializeToByteArray(this.mapper, element, this.internalLogger) ?: return false
        // Only the write runs under this instance's lock, so concurrent calls never overlap their
        // writes; serialization happens outside the lock.
        return synchronized(this) { writer.write(bytes) }
    }
}
