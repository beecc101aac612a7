/*
 * Holds one date's booking limit from JSON and checks whether that date is the same calendar day
 * as a given instant in a given zone.
 */
package com.mimevik.app.model

import java.io.Serializable
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlin.jvm.internal.d_2

import com.google.gson.annotations.SerializedName as c_2

data class BookingLimitModel(
        @c_2("date") val date: String? = null,
        @c_2("limit") val limit: Int? = null,
        @c_2("left") val left: Int? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = 31L
    }

    /**
     * A missing left counts as 1, so the limit is reached only when left is 0 or below.
     */
    val reachedLimit: Boolean
        get() = (left ?: 1) <= 0

    val allowedLimit: Int
        get() = (limit ?: 6)

    /**
     * Compares year and day-of-year of the date's midnight with those of time, both in timeZone or
     * the device zone when null; e.g. "2024-03-05" with time 2024-03-05T23:30Z in "UTC" gives
     * true.
     */
    fun isToday(time: Long = Date().time, timeZone: String? = null): Boolean {
        val date = this.date ?: return false
        // A null result here returns false; its time is used only if the parse below fails.
        val date1 = d_2.F(date, "yyyy-MM-dd")?.time ?: return false
        val c = if (timeZone != null) run {
            val tz = TimeZone.getTimeZone(timeZone)
            Calendar.getInstance(tz)
        } else {
            Calendar.getInstance()
        }
        // Read the date string in the same zone as the comparison, so its midnight stays on that day.
        c.timeInMillis = SimpleDateFormat("yyyy-MM-dd", Locale.US).also { it.timeZone = c.timeZone }
                .parse(date, ParsePosition(0))?.time ?: date1
        val d1 = c.get(Calendar.DAY_OF_YEAR)
        val y1 = c.get(Calendar.YEAR)
        c.timeInMillis = time
        val d2 = c.get(Calendar.DAY_OF_YEAR)
        val y2 = c.get(Calendar.YEAR)
        return d1 == d2 && y1 == y2
    }

}
