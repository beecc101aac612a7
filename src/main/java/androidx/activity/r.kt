package androidx.activity

import android.content.Context
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.text.format.DateFormat
import androidx.lifecycle.LiveData
import com.mimevik.app.util.livedataktx.MergeableLiveData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date, time and duration formatting in the club's time zone, LiveData wrappers, and the raw
 * values of kotlin.time durations.
 */
class r {
    companion object {
        private const val MINUTES_PER_HOUR = 60
        private const val MINUTES_PER_DAY = 24 * MINUTES_PER_HOUR

        private fun locale(context: Context): Locale = context.resources.configuration.locales.get(0)

        private fun timePattern(context: Context): String =
            if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"

        /**
         * A formatter for [pattern] in [timeZone] (the device's zone when null). [machineReadable]
         * formats in English, for values sent to the server; otherwise in the app's language.
         */
        @JvmStatic
        fun Y0(pattern: String, timeZone: String?, context: Context, machineReadable: Boolean): SimpleDateFormat =
            SimpleDateFormat(pattern, if (machineReadable) Locale.ENGLISH else locale(context)).apply {
                timeZone?.let { this.timeZone = TimeZone.getTimeZone(it) }
            }

        /** [time] with [pattern]; an empty pattern gives the full date of the app's language. */
        @JvmStatic
        fun A1(time: Long, pattern: String, timeZone: String?, context: Context): String {
            val formatter = if (pattern.isEmpty()) {
                (java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, locale(context)) as SimpleDateFormat).apply {
                    timeZone?.let { this.timeZone = TimeZone.getTimeZone(it) }
                }
            } else {
                Y0(pattern, timeZone, context, false)
            }
            return formatter.format(Date(time))
        }

        /** Time of day, in the device's 12 or 24 hour style. */
        @JvmStatic
        fun o1(context: Context, timeZone: String?, time: Long): String =
            Y0(timePattern(context), timeZone, context, false).format(Date(time))

        /** Day and time of day, e.g. for a class start. */
        @JvmStatic
        fun U0(context: Context, timeZone: String?, time: Long): String =
            A1(time, "EEE d MMM", timeZone, context) + ", " + o1(context, timeZone, time)

        /** True when both calendars fall in the same year. */
        @JvmStatic
        fun g1(first: Calendar, second: Calendar): Boolean =
            first.get(Calendar.YEAR) == second.get(Calendar.YEAR)

        private fun formatMeasures(context: Context, vararg measures: Measure): String =
            MeasureFormat.getInstance(locale(context), MeasureFormat.FormatWidth.WIDE).formatMeasures(*measures)

        /** A duration given in minutes, in days, hours and minutes, leaving out the zero parts. */
        @JvmStatic
        fun S0(context: Context, minutes: Int): String {
            val parts = listOf(
                Measure(minutes / MINUTES_PER_DAY, MeasureUnit.DAY),
                Measure(minutes % MINUTES_PER_DAY / MINUTES_PER_HOUR, MeasureUnit.HOUR),
                Measure(minutes % MINUTES_PER_HOUR, MeasureUnit.MINUTE)
            ).filter { it.number.toInt() != 0 }
            return formatMeasures(context, *parts.ifEmpty { listOf(Measure(0, MeasureUnit.MINUTE)) }.toTypedArray())
        }

        /** A duration given in minutes, in whole days. */
        @JvmStatic
        fun R0(context: Context, minutes: Int): String = Q0(context, minutes / MINUTES_PER_DAY)

        @JvmStatic
        fun Q0(context: Context, days: Int): String = formatMeasures(context, Measure(days, MeasureUnit.DAY))

        /** A setting's time of day ("HH:mm"), in the device's 12 or 24 hour style. */
        @JvmStatic
        fun T0(context: Context, time: String?): String {
            if (time.isNullOrBlank()) return ""
            val parsed = try {
                SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time)
            } catch (e: Exception) {
                null
            } ?: return time
            return SimpleDateFormat(timePattern(context), locale(context)).format(parsed)
        }

        /** A MergeableLiveData that follows [source]. */
        @JvmStatic
        fun <T> y1(source: LiveData<T>): MergeableLiveData<T> =
            MergeableLiveData<T>().apply { addSource(source) { value = it } }

        /** A MergeableLiveData that follows [source] with [transform] applied. */
        @JvmStatic
        fun <T, R> l1(source: LiveData<T>, transform: (T) -> R?): MergeableLiveData<R> =
            MergeableLiveData<R>().apply { addSource(source) { value = transform(it as T) } }

        /** Follows [source] but passes a value on only when it differs from the last one. */
        @JvmStatic
        fun <T> M0(source: LiveData<T>): MergeableLiveData<T> =
            MergeableLiveData<T>().apply {
                var first = true
                addSource(source) {
                    if (first || it != peekValue()) {
                        first = false
                        value = it
                    }
                }
            }

        /** Raw value of a kotlin.time Duration held in nanoseconds. */
        @JvmStatic
        fun O0(nanos: Long): Long = nanos shl 1

        /** Raw value of a kotlin.time Duration held in milliseconds. */
        @JvmStatic
        fun N0(millis: Long): Long = (millis shl 1) + 1
    }
}
