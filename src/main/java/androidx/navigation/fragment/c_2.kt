package androidx.navigation.fragment

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

/**
 * Writer of the app's keyed store, and the toast helpers. The readers (storage.StorageProvider)
 * use the same backing: the SharedPreferences file [STORAGE_NAME], one Gson JSON string per key.
 */
class c_2 {
    companion object {
        const val STORAGE_NAME = "storage"

        /**
         * Stores [value] as JSON under [key]; a null value removes the key. The live storage
         * entries of that key receive the value as well.
         */
        @JvmStatic
        fun w(context: Context, value: Any?, key: String) {
            val editor = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).edit()
            if (value == null) {
                editor.remove(key)
            } else {
                editor.putString(key, DeserializerImpl.toJson(value))
            }
            editor.apply()
            LiveStorageDispatcher.postValueForKey(context, value, key)
        }

        // Errors
        @JvmStatic
        fun n(context: Context, @StringRes message: Int): Toast =
            Toast.makeText(context, message, Toast.LENGTH_LONG)

        @JvmStatic
        fun o(context: Context, message: String): Toast =
            Toast.makeText(context, message, Toast.LENGTH_LONG)

        // Notices the user must not miss, such as a forced logout
        @JvmStatic
        fun p(context: Context, @StringRes message: Int): Toast =
            Toast.makeText(context, message, Toast.LENGTH_LONG)

        // Confirmations
        @JvmStatic
        fun u(context: Context, @StringRes message: Int): Toast =
            Toast.makeText(context, message, Toast.LENGTH_SHORT)
    }
}
