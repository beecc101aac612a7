/*
 * Formats epoch milliseconds as timestamp strings with milliseconds and a zone offset, in UTC or
 * the device zone, and parses such strings back. Every call creates its own SimpleDateFormat, so
 * no formatter instance is shared between threads.
 */
package com.syvinor.shake.internal.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object DateUtils {

    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"

    @JvmStatic
    fun currentTimestamp(): String {
        val currentDateMs: Long = Calendar.getInstance().timeInMillis
        return formatUtc(currentDateMs)
    }

    @JvmStatic
    fun formatUtc(epochMs: Long): String {
        return formatInZone(epochMs, TimeZone.getTimeZone("UTC"))
    }

    @JvmStatic
    fun formatLocal(epochMs: Long): String {
        return formatInZone(epochMs, TimeZone.getDefault())
    }

    @JvmStatic
    fun parseTimestamp(dateString: String): Long {
        val dateFormat: SimpleDateFormat = SimpleDateFormat(DATE_FORMAT, Locale.US)
        // This zone applies only when the text has no offset; an offset parsed from the string
        // takes precedence.
        dateFormat.timeZone = TimeZone.getDefault()
        try {
            val epochDate: Date? = dateFormat.parse(dateString)
            if (epochDate != null) {
                return epochDate.time
            }
        } catch (e: ParseException) {
            Logger.logErrorWithThrowable("Failed parsing date", e)
        }
        // A failed or null parse falls back to the current time instead of throwing.
        return Date().time
    }

    @JvmStatic
    private fun formatInZone(epochMs: Long, timeZone: TimeZone): String {
        val dateFormat: SimpleDateFormat =
            SimpleDateFormat(DATE_FORMAT, Locale.US)
        dateFormat.timeZone = timeZone
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = epochMs
        return dateFormat.format(calendar.time)
    }

}
