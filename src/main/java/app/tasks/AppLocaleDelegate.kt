package app.tasks

import android.app.LocaleManager
import android.content.Context
import android.os.LocaleList
import androidx.annotation.RequiresApi
import androidx.core.os.LocaleListCompat
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * A screen's hold on the app's locales. The live delegates are kept weakly so that their
 * contexts can reach the platform's locale service.
 */
abstract class AppLocaleDelegate {

    /** The context this delegate works in, or null once it is gone. */
    abstract fun context(): Context?

    object LocaleApi {
        @JvmStatic
        @RequiresApi(33)
        fun getLocaleList(localeService: Any): LocaleList = (localeService as LocaleManager).applicationLocales

        @JvmStatic
        @RequiresApi(33)
        fun setLocaleList(localeService: Any, locales: LocaleList) {
            (localeService as LocaleManager).applicationLocales = locales
        }
    }

    object LocaleParser {
        /** Parses comma-separated tags, for example "en-GB,nl". */
        @JvmStatic
        fun parse(tags: String): LocaleList = LocaleList.forLanguageTags(tags)
    }

    companion object {
        @JvmStatic
        val activeDelegates: MutableSet<WeakReference<AppLocaleDelegate>> =
            Collections.synchronizedSet(HashSet())

        /** The locales asked for before the platform could hold them; null when none were. */
        @JvmStatic
        var requestedLocales: LocaleListCompat? = null

        /** Set once the stored locales have been compared with the platform's. */
        @JvmStatic
        @Volatile
        var localesChecked = false
    }
}
