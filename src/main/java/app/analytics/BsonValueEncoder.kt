/*
 * Encodes a run of text into codewords, renders a value as JSON text and emits a debug log line,
 * each through a different implemented interface. writeString reads characters from the shared
 * EncoderContext, advances its pos and appends codewords to it, so the context's position and
 * codeword count carry state between calls. The constructor's type is read only by convert.
 */
package app.analytics

import android.os.Bundle
import android.util.Log
import encoding.EncoderContext
import encoding.SymbolEncoder
import events.AnalyticsEventLogger
import kotlin.jvm.internal.k_2
import org.bson.BsonTimestamp as c0_2
import org.bson.json.StrictJsonWriter

class BsonValueEncoder(val type: Int) : AnalyticsEventLogger, SymbolEncoder, org.bson.json.Converter<Any?> {

    /**
     * Characters are collected while the look-ahead keeps answering 5, so at least one character
     * is always taken. Slot 0 is reserved for the length and filled or left as zero later.
     */
    override fun writeString(message: EncoderContext) {
        val stringBuilder = StringBuilder()

        // 0 is going to be packed length size
        stringBuilder.append(0.toChar())

        while (message.hasMoreCharacters()) {
            stringBuilder.append(message.currentChar())
            message.pos++
            // Stop as soon as the look-ahead picks another mode than 5
            if (k_2.C0(message.text, message.pos, 5) != 5) {
                message.newEncoding = 0
                break
            }
        }

        // Sub 1 for the 0 we added previously
        val messageSize = stringBuilder.length - 1
        // The codewords written so far, plus the message, plus one length slot, give the size used
        // to pick the symbol.
        val new = (message.codewordCount() + messageSize + 1)
        message.updateSymbolInfo(new)

        // True when the chosen symbol still has room after this run, so the run does not fill the
        // symbol exactly.
        val hasRemainingBytes = message.symbolInfo.dataCapacity - (new) > 0

        // If we have read all the message, we don't need to pack size
        // as we can safely infer it, otherwise let's pack it
        val packed = message.hasMoreCharacters() || hasRemainingBytes
        // The length is written only when more text follows or the symbol is not full; otherwise
        // the reserved slot stays zero.
        if (packed) {
            when (messageSize) {
                in 0..249 -> {
                    stringBuilder.setCharAt(0, messageSize.toChar())
                }
                in 250..1555 -> {
                    // Just update first element
                    stringBuilder.setCharAt(0, (249 + (messageSize / 250)).toChar())
                    // And insert the second one
                    stringBuilder.insert(1, (messageSize % 250).toChar())
                }
                else -> error("Message length not in valid ranges: $messageSize")
            }
        }

        stringBuilder.forEach {
            // Each character is shifted by ((position × 149) mod 255) + 1, where position is the
            // codeword count plus one, and wrapped past 255. For example, at position 1 the shift
            // is 150, so 10 becomes 160 and 200 becomes 94.
            var s = it.code + (message.codewordCount() + 1) * 149 % 255 + 1
            if (s > 255) {
                s -= 256
            }
            message.writeCodeword(s.toChar())
        }
    }

    /**
     * params are ignored; the message is logged only when the tag is enabled at DEBUG.
     */
    override fun logAnalyticsSkip(params: Bundle?) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    /**
     * type 3 wraps a Double as {"$numberDouble": "…"}, type 4 writes a String as is, and any other
     * type treats the value as a timestamp.
     */
    override fun convert(value: Any?, writer: StrictJsonWriter) {
        when (type) {
            3 -> {
                val v = value as Double
                writer.writeStartObject()
                writer.writeName("\$numberDouble")
                writer.writeString(v.toString())
                writer.writeEndObject()
            }
            4 -> writer.writeString(value as String)
            else -> {
                value as c0_2
                // The high 32 bits are printed first and the low 32 bits second, so
                // 0x0000000500000007 gives "Timestamp(5, 7)".
                writer.writeRaw("Timestamp(%d, %d)".format((value.value shr 32).toInt(), value.value.toInt()))
            }
        }
    }
}
