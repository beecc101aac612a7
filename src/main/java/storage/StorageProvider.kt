package storage

import android.content.Context
import androidx.navigation.fragment.c_2
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.constant.MandatoryDataStorage
import com.mimevik.app.util.storage.constant.UserStorage
import java.lang.reflect.Type

/**
 * Reader of the app's keyed store: the SharedPreferences file that c_2.w writes, one Gson JSON
 * string per key.
 */
object StorageProvider {

    val userStorage = UserStorage
    val countryDataStorage = CountryDataStorage
    val mandatoryDataStorage = MandatoryDataStorage

    /**
     * The value stored under [key] read as [type]; null when the key is absent or unreadable.
     */
    fun get(context: Context, key: String, type: Type): Any? {
        val json = context.getSharedPreferences(c_2.STORAGE_NAME, Context.MODE_PRIVATE)
            .getString(key, null) ?: return null
        return DeserializerImpl.fromJson<Any>(json, type)
    }
}
