/*
 * Static helpers reachable from Java through @JvmStatic, with top-level shortcuts that delegate to
 * them. String lookups resolve a resource by its name at run time. stringId finds the id, l0
 * formats the string, h0 adds the fallbacks, and i0 blanks arguments by a defaults mask. Recent
 * selections are kept as one list per item kind, read through StorageProvider and rebuilt by d
 * without duplicates. C0 and the private helpers after it choose a Data Matrix encodation by
 * comparing the rounded codeword costs of six modes over the remaining text.
 */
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
        /**
         * S0 passes this to each ActionClickListener it creates, as milliseconds.
         */
        private const val SAFE_CLICK_INTERVAL_MS = 1000L

        /**
         * The storage keys, one per item kind. d and the three readers must pair the same key with
         * the same type token for a kind.
         */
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
            // The return inside the argument leaves b1 before FirebaseAnalytics.getInstance is
            // reached.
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
            // A null message is logged as an empty string.
            Log.e(tag, message.orEmpty())
        }

        /** Fails with [template] (its %s replaced by [argument]) unless [expression] holds. */
        @JvmStatic
        fun E(template: String, argument: Any?, expression: Boolean) {
            // Every %s gets the same text. The message is built only when the check fails, and the
            // failure is an IllegalStateException.
            check(expression) { template.replace("%s", argument.toString()) }
        }

        @JvmStatic
        fun B0(priority: Int, tag: String, throwable: Throwable?, message: String) {
            // The stack trace follows a newline. A null throwable gives an empty trace, which
            // leaves only that trailing newline.
            Log.println(priority, tag, message + "\n" + Log.getStackTraceString(throwable))
        }

        /**
         * An empty name short-circuits to 0. getIdentifier also returns 0 when nothing matches,
         * and l0 treats 0 as missing. Only strings in R's package are searched.
         */
        private fun stringId(resources: Resources, name: String): Int =
            if (name.isEmpty()) 0 else resources.getIdentifier(name, "string", R::class.java.`package`!!.name)

        /**
         * The string resource named [key], formatted with [args]; [fallback], or else the key
         * itself, when there is no such resource.
         */
        @JvmStatic
        fun h0(resources: Resources, key: String, args: List<String>?, fallback: String?): String =
            l0(resources, key, args, 0) ?: fallback ?: key

        /**
         * Example: defaults 4 drops args, 8 drops fallback and 12 drops both. With 12 the result
         * is the resource text or else the key.
         */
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
            // A null key returns null before any lookup.
            val id = stringId(resources, key ?: return null)
            if (id == 0) return null
            val formatArgs = if (defaults and DEFAULT_ARGS != 0) null else args
            // Without arguments the raw string is returned, so any format specifiers in it stay as
            // written.
            return if (formatArgs.isNullOrEmpty()) {
                resources.getString(id)
            } else {
                // The arguments fill the format positions in list order. A string with more
                // specifiers than arguments makes the formatter throw.
                resources.getString(id, *formatArgs.toTypedArray())
            }
        }

        /** Puts a search selection first in the recent list of its kind. */
        @JvmStatic
        fun d(context: Context, item: CountryDataStorage.CountryItem) {
            // The item's class picks both the storage key and the type token; any other kind
            // returns without changing anything.
            val (key, type) = when (item) {
                is SubTopicModel -> RECENT_SUB_TOPICS to CountryDataStorageRecentSubTopicsTypeToken().type
                is ClubModel -> RECENT_CLUBS to CountryDataStorageRecentClubsTypeToken().type
                is InstructorModel -> RECENT_INSTRUCTORS to CountryDataStorageRecentInstructorsTypeToken().type
                else -> return
            }
            // The selection time is written onto the item itself, so the stored copy carries it.
            item.storedAt = Date()
            // An earlier entry with the same class and id is removed, so choosing an item again
            // moves it to the front instead of duplicating it. A list that can't be read counts as
            // empty.
            val recents = readRecents<CountryDataStorage.CountryItem>(context, key, type).orEmpty()
                .filterNot { it.javaClass == item.javaClass && idOf(it) == idOf(item) }
            // The new list and its key are handed to c_2.w. The list is not trimmed to any length
            // here.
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

        /**
         * A stored value that is not a list gives null, and null entries are dropped. The cast to
         * List<T> is unchecked, so element types are not verified here.
         */
        @Suppress("UNCHECKED_CAST")
        private fun <T> readRecents(context: Context, key: String, type: Type): List<T>? =
            (StorageProvider.get(context, key, type) as? List<T?>)?.filterNotNull()

        private fun idOf(item: CountryDataStorage.CountryItem): Int? = when (item) {
            is SubTopicModel -> item.id
            is ClubModel -> item.id
            is InstructorModel -> item.id
            else -> null
        }

        /**
         * Data Matrix look-ahead: the encodation (0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT,
         * 5 Base 256) that packs the text from [startpos] into the fewest codewords, starting from
         * [currentMode]. An X12 or EDIFACT result falls back to ASCII when the next 3 or 4
         * characters can't all be written in it.
         */
        @JvmStatic
        fun C0(msg: CharSequence, startpos: Int, currentMode: Int): Int {
            val newMode = lookAhead(msg, startpos, currentMode)
            // This check applies only when X12 or EDIFACT would be kept. For example, in "AB#" the
            // '#' is not native to X12, so ASCII is returned.
            if (currentMode == 3 && newMode == 3) {
                for (i in startpos until minOf(startpos + 3, msg.length)) {
                    if (!isNativeX12(msg[i])) return 0
                }
            } else if (currentMode == 4 && newMode == 4) {
                // EDIFACT's native range stops at '^', so any lowercase letter among the next four
                // forces ASCII.
                for (i in startpos until minOf(startpos + 4, msg.length)) {
                    if (!isNativeEdifact(msg[i])) return 0
                }
            }
            return newMode
        }

        // Costs per encodation are kept as fractions of codewords and compared once rounded up;
        // after 4 characters a clearly cheaper mode wins early.
        private fun lookAhead(msg: CharSequence, startpos: Int, currentMode: Int): Int {
            // At the end of the text the current mode is kept.
            if (startpos >= msg.length) return currentMode
            val counts = if (currentMode == 0) {
                // From ASCII, every other mode pays one codeword to latch, and Base 256 pays a
                // further quarter for its length.
                floatArrayOf(0f, 1f, 1f, 1f, 1f, 1.25f)
            } else {
                // From another mode, returning to ASCII costs 1 and switching elsewhere costs 2,
                // while staying in the current mode costs nothing.
                floatArrayOf(1f, 2f, 2f, 2f, 2f, 2.25f).also { it[currentMode] = 0f }
            }
            var processed = 0
            val mins = ByteArray(6)
            val ints = IntArray(6)
            while (true) {
                // At the end of the text, ASCII wins any tie with the cheapest mode. A single
                // cheapest mode is checked in the order Base 256, EDIFACT, Text, X12, and every
                // other case picks C40.
                if (startpos + processed == msg.length) {
                    val min = findMinimums(counts, ints, mins)
                    val minCount = mins.sum()
                    if (ints[0] == min) return 0
                    if (minCount == 1) {
                        if (mins[5] > 0) return 5
                        if (mins[4] > 0) return 4
                        if (mins[2] > 0) return 2
                        if (mins[3] > 0) return 3
                    }
                    return 1
                }
                val c = msg[startpos + processed]
                processed++
                val extended = c.code in 128..255

                when {
                    // Two digits share one ASCII codeword, so each digit adds 0.5. Any other
                    // character first rounds up a pending half. From ASCII, "12A" costs 0.5, then
                    // 1, then ceil(1)+1 = 2, and an extended character adds 2.
                    c in '0'..'9' -> counts[0] += 0.5f
                    extended -> counts[0] = Math.ceil(counts[0].toDouble()).toFloat() + 2f
                    else -> counts[0] = Math.ceil(counts[0].toDouble()).toFloat() + 1f
                }
                // C40 and Text pack three characters into two codewords, so a native character
                // adds 2/3, a shifted one 4/3 and an extended one 8/3.
                counts[1] += if (isNativeC40(c)) 2f / 3f else if (extended) 8f / 3f else 4f / 3f
                counts[2] += if (isNativeText(c)) 2f / 3f else if (extended) 8f / 3f else 4f / 3f
                counts[3] += if (isNativeX12(c)) 2f / 3f else if (extended) 13f / 3f else 10f / 3f
                // EDIFACT packs four characters into three codewords, so a native character adds
                // 3/4. Base 256 adds one codeword per character.
                counts[4] += if (isNativeEdifact(c)) 3f / 4f else if (extended) 17f / 4f else 13f / 4f
                counts[5] += 1f

                // From the fourth character on, a mode ahead by more than one codeword is returned
                // early; ASCII and Base 256 need only be strictly cheaper.
                if (processed >= 4) {
                    findMinimums(counts, ints, mins)
                    // Arrays offer only five component functions, so Base 256 is read by index.
                    val (ascii, c40, text, x12, edifact) = ints
                    val b256 = ints[5]
                    if (ascii < minOf(b256, c40, text, x12, edifact)) return 0
                    if (b256 < ascii || b256 + 1 < minOf(c40, text, x12, edifact)) return 5
                    if (edifact + 1 < minOf(b256, c40, text, x12, ascii)) return 4
                    if (text + 1 < minOf(b256, c40, edifact, x12, ascii)) return 2
                    if (x12 + 1 < minOf(b256, c40, edifact, text, ascii)) return 3
                    // X12 is left out of this comparison: a cheaper C40 wins, a tie is settled by
                    // scanning ahead, and a costlier C40 keeps reading.
                    if (c40 + 1 < minOf(ascii, b256, edifact, text)) {
                        if (c40 < x12) return 1
                        if (c40 == x12) {
                            var p = startpos + processed + 1
                            while (p < msg.length) {
                                val tc = msg[p]
                                // A CR, '*' or '>' reached through X12-native characters picks
                                // X12. Any other character, or the end of the text, picks C40.
                                if (isX12TermSep(tc)) return 3
                                if (!isNativeX12(tc)) break
                                p++
                            }
                            return 1
                        }
                    }
                }
            }
        }

        /**
         * Fills ints with each cost rounded up and marks in mins every mode that shares the lowest
         * value, then returns it. For example, costs 2.3, 3 and 2.9 all round to 3, so all three
         * are marked.
         */
        private fun findMinimums(counts: FloatArray, ints: IntArray, mins: ByteArray): Int {
            mins.fill(0)
            var min = Int.MAX_VALUE
            for (i in 0 until 6) {
                val current = Math.ceil(counts[i].toDouble()).toInt()
                ints[i] = current
                if (min > current) {
                    min = current
                    // A new lower value clears the marks set for the previous minimum.
                    mins.fill(0)
                }
                if (min == current) mins[i]++
            }
            return min
        }

        private fun isNativeC40(c: Char) = c == ' ' || c in '0'..'9' || c in 'A'..'Z'

        private fun isNativeText(c: Char) = c == ' ' || c in '0'..'9' || c in 'a'..'z'

        private fun isX12TermSep(c: Char) = c == '\r' || c == '*' || c == '>'

        private fun isNativeX12(c: Char) = isX12TermSep(c) || c == ' ' || c in '0'..'9' || c in 'A'..'Z'

        /**
         * Covers character codes 32 to 94, the characters EDIFACT writes directly.
         */
        private fun isNativeEdifact(c: Char) = c in ' '..'^'
    }
}

/** [k_2.S0] as an extension. */
fun View.S0(action: (View) -> Unit) = k_2.S0(this, action)

/** [k_2.h0] with no fallback: the key itself when there is no such string. */
fun i0(resources: Resources, key: String, args: List<String>?): String = k_2.h0(resources, key, args, null)

/** [k_2.l0] without arguments. */
fun Resources.l0(key: String): String? = k_2.l0(this, key, null, 0)

/** [k_2.l0] with format arguments. */
fun Resources.l0(key: String, args: Array<String>): String? = k_2.l0(this, key, args.asList(), 0)
