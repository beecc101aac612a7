package keyboard

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.datadog.android.v2.api.InternalLogger
import serialization.Serializer
import java.util.Locale

class KeyboardUtils {
    companion object {

        /**
         * Closes the soft keyboard opened for the activity's focused view, if any.
         */
        fun hideKeyboard(activity: Activity?) {
            val activity = activity ?: return
            val view = activity.currentFocus ?: View(activity)
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * The model's serialized text as UTF-8 bytes, or null when the serializer gives none or
         * throws; a failure is logged.
         */
        fun <T : Any> serializeToByteArray(serializer: Serializer<T>, model: T, internalLogger: InternalLogger): ByteArray? {
            return try {
                serializer.serialize(model)?.toByteArray(Charsets.UTF_8)
            } catch (e: Throwable) {
                internalLogger.log(
                    InternalLogger.Level.ERROR,
                    listOf(InternalLogger.Target.USER, InternalLogger.Target.TELEMETRY),
                    String.format(Locale.US, "Error serializing %s model", model.javaClass.simpleName),
                    e
                )
                null
            }
        }
    }
}
