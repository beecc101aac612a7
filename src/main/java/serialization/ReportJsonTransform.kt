package serialization

import android.util.JsonReader
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import java.io.IOException

/**
 * Reads the parts of a stored crash report back from JSON.
 */
object ReportJsonTransform {

    /**
     * Reads one value of type T at the reader's current position.
     */
    fun interface JsonObjectParser<T> {
        @Throws(IOException::class)
        fun parse(reader: JsonReader): T
    }

    /** Reads one stack frame: pc, symbol, file, offset and importance; unknown keys are skipped. */
    @JvmStatic
    @Throws(IOException::class)
    fun parseFrame(reader: JsonReader): CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame {
        val builder = CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame.builder()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "pc" -> builder.setPc(reader.nextLong())
                "symbol" -> builder.setSymbol(reader.nextString())
                "file" -> builder.setFile(reader.nextString())
                "offset" -> builder.setOffset(reader.nextLong())
                "importance" -> builder.setImportance(reader.nextInt())
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return builder.build()
    }

    /** Reads one custom attribute, a key with its value; unknown keys are skipped. */
    @JvmStatic
    @Throws(IOException::class)
    fun parseEntry(reader: JsonReader): CrashlyticsReport.CustomAttribute {
        val builder = CrashlyticsReport.CustomAttribute.builder()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "key" -> builder.setKey(reader.nextString())
                "value" -> builder.setValue(reader.nextString())
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return builder.build()
    }
}
