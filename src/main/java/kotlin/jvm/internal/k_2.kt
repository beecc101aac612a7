package kotlin.jvm.internal

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.util.ActionClickListener
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.constant.CountryDataStorageRecentClubsTypeToken
import com.mimevik.app.util.storage.constant.CountryDataStorageRecentInstructorsTypeToken
import com.mimevik.app.util.storage.constant.CountryDataStorageRecentSubTopicsTypeToken
import androidx.navigation.fragment.c_2
import java.lang.reflect.Type
import java.util.Date
import storage.StorageProvider

/**
 * Click, analytics and log helpers, string lookups by resource name, and the recent search
 * selections.
 */
class k_2 {
    companion object {
        private const val SAFE_CLICK_INTERVAL_MS = 1000L

        private const val RECENT_SUB_TOPICS = "recent_sub_topics"
        private const val RECENT_CLUBS = "recent_clubs"
        private const val RECENT_INSTRUCTORS = "recent_instructors"

        // Bits of the defaults mask: the argument at that place is left out and takes its default.
        private const val DEFAULT_ARGS = 4
        private const val DEFAULT_FALLBACK = 8

        /**
         * Click listener that ignores a second tap within [SAFE_CLICK_INTERVAL_MS]; a missing view
         * gets none.
         */
        @JvmStatic
        fun S0(view: View?, action: (View) -> Unit) {
            view?.setOnClickListener(ActionClickListener(SAFE_CLICK_INTERVAL_MS, action))
        }

        /** Analytics event; nothing is logged without a context. */
        @JvmStatic
        fun b1(context: Context?, event: String, params: Bundle?) {
            FirebaseAnalytics.getInstance(context ?: return).logEvent(event, params)
        }

        /** Screen view; a null class name leaves the screen class to the SDK. */
        @JvmStatic
        fun c1(context: Context, screenName: String, screenClass: String?) {
            val params = Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
                screenClass?.let { putString(FirebaseAnalytics.Param.SCREEN_CLASS, it) }
            }
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
        }

        @JvmStatic
        fun Q(tag: String, message: String) {
            Log.v(tag, message)
        }

        @JvmStatic
        fun e1(tag: String, message: String) {
            Log.d(tag, message)
        }

        @JvmStatic
        fun T(tag: String, message: String?) {
            Log.e(tag, message.orEmpty())
        }

        /** Fails with [template] (its %s replaced by [argument]) unless [expression] holds. */
        @JvmStatic
        fun E(template: String, argument: Any?, expression: Boolean) {
            check(expression) { template.replace("%s", argument.toString()) }
        }

        @JvmStatic
        fun B0(priority: Int, tag: String, throwable: Throwable?, message: String) {
            Log.println(priority, tag, message + "\n" + Log.getStackTraceString(throwable))
        }

        private fun stringId(resources: Resources, name: String): Int =
            if (name.isEmpty()) 0 else resources.getIdentifier(name, "string", R::class.java.`package`!!.name)

        /**
         * The string resource named [key], formatted with [args]; [fallback], or else the key
         * itself, when there is no such resource.
         */
        @JvmStatic
        fun h0(resources: Resources, key: String, args: List<String>?, fallback: String?): String =
            l0(resources, key, args, 0) ?: fallback ?: key

        @JvmStatic
        fun i0(resources: Resources, key: String, args: List<String>?, fallback: String?, defaults: Int): String =
            h0(
                resources,
                key,
                if (defaults and DEFAULT_ARGS != 0) null else args,
                if (defaults and DEFAULT_FALLBACK != 0) null else fallback
            )

        /** The string resource named [key], formatted with [args]; null when there is none. */
        @JvmStatic
        fun l0(resources: Resources, key: String?, args: List<String>?, defaults: Int): String? {
            val id = stringId(resources, key ?: return null)
            if (id == 0) return null
            val formatArgs = if (defaults and DEFAULT_ARGS != 0) null else args
            return if (formatArgs.isNullOrEmpty()) {
                resources.getString(id)
            } else {
                resources.getString(id, *formatArgs.toTypedArray())
            }
        }

        /** Puts a search selection first in the recent list of its kind. */
        @JvmStatic
        fun d(context: Context, item: CountryDataStorage.CountryItem) {
            val (key, type) = when (item) {
                is SubTopicModel -> RECENT_SUB_TOPICS to CountryDataStorageRecentSubTopicsTypeToken().type
                is ClubModel -> RECENT_CLUBS to CountryDataStorageRecentClubsTypeToken().type
                is InstructorModel -> RECENT_INSTRUCTORS to CountryDataStorageRecentInstructorsTypeToken().type
                else -> return
            }
            item.storedAt = Date()
            val recents = readRecents<CountryDataStorage.CountryItem>(context, key, type).orEmpty()
                .filterNot { it.javaClass == item.javaClass && idOf(it) == idOf(item) }
            c_2.w(context, listOf(item) + recents, key)
        }

        @JvmStatic
        fun X0(context: Context): List<SubTopicModel>? =
            readRecents(context, RECENT_SUB_TOPICS, CountryDataStorageRecentSubTopicsTypeToken().type)

        @JvmStatic
        fun J(context: Context): List<ClubModel>? =
            readRecents(context, RECENT_CLUBS, CountryDataStorageRecentClubsTypeToken().type)

        @JvmStatic
        fun q0(context: Context): List<InstructorModel>? =
            readRecents(context, RECENT_INSTRUCTORS, CountryDataStorageRecentInstructorsTypeToken().type)

        @Suppress("UNCHECKED_CAST")
        private fun <T> readRecents(context: Context, key: String, type: Type): List<T>? =
            (StorageProvider.get(context, key, type) as? List<T?>)?.filterNotNull()

        private fun idOf(item: CountryDataStorage.CountryItem): Int? = when (item) {
            is SubTopicModel -> item.id
            is ClubModel -> item.id
            is InstructorModel -> item.id
            else -> null
        }
    }
}

/** [k_2.S0] as an extension. */
fun View.S0(action: (View) -> Unit) = k_2.S0(this, action)

/** [k_2.h0] with no fallback: the key itself when there is no such string. */
fun i0(resources: Resources, key: String, args: List<String>?): String = k_2.h0(resources, key, args, null)

/** [k_2.l0] without arguments. */
fun Resources.l0(key: String): String? = k_2.l0(this, key, null, 0)
