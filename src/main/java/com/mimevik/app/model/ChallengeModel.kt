/*
 * Holds a challenge as read by Gson and derives times, a day count and display dates from its
 * start and end strings. startTime and endTime pass the strings with pattern yyyy-MM-dd
 * HH:mm:ss.SSS to d_2.F. They return the result's epoch milliseconds, or null when the string or
 * the result is null, and daysLeft builds on endTime. The date helpers send that same result to
 * r.Y0 with UTC, using dd/MM/yy for details and dd/MM for the leaderboard, and give an empty
 * string when there is no date. joined is the only var, so it can change after deserialization.
 */
package com.mimevik.app.model

import android.content.Context
import androidx.activity.r
import java.io.Serializable
import java.util.Date
import kotlin.jvm.internal.d_2
import kotlin.math.ceil
import kotlin.math.max
import com.google.gson.annotations.SerializedName as c_2

data class ChallengeModel(
        @c_2("id") val id: Int? = null,
        @c_2("name") val name: String? = null,
        @c_2("description") val description: String? = null,
        @c_2("country_code") val countryCode: String? = null,
        @c_2("start_date_time") val startDateTime: String? = null,
        @c_2("end_date_time") val endDateTime: String? = null,
        @c_2("brand_code") val brandCode: String? = null,
        @c_2("joined") var joined: Boolean? = null,
        @c_2("joinable") val joinable: Boolean? = null,
        @c_2("timezone") val timezone: String? = null
) : Serializable {

    fun startTime(): Long? {
        return if (startDateTime != null) {
            val date = d_2.F(startDateTime, "yyyy-MM-dd HH:mm:ss.SSS")
            date?.time
        } else {
            null
        }
    }

    fun endTime(): Long? {
        return if (endDateTime != null) {
            val date = d_2.F(endDateTime, "yyyy-MM-dd HH:mm:ss.SSS")
            date?.time
        } else {
            null
        }
    }

    /**
     * timeFrom defaults to the current time at each call, and a caller can pass another moment to
     * count from.
     */
    fun daysLeft(timeFrom: Long = Date().time): Int {
        return endTime()?.let {
            // The millisecond gap divided by 1000, 60, 60 and 24 gives fractional days, rounded up
            // and clamped at zero. For example, 36 hours left gives ceil(1.5) = 2 and 1 ms left
            // gives 1. An end already past gives 0, and a null end time also gives 0.
            max(0, ceil((it - timeFrom).toDouble().div(1000).div(60).div(60).div(24)).toInt())
        } ?: 0
    }

    private fun detailsDate(date: String?, context: Context): String {
        val detailsDate = if (date != null) d_2.F(date, "yyyy-MM-dd HH:mm:ss.SSS") else null
        // A null string and a null result both end as an empty string, so callers never get null.
        return (if(detailsDate != null) r.Y0("dd/MM/yy", "UTC", context, false).format(detailsDate) else null) ?: ""
    }

    private fun leaderboardDate(date: String?, context: Context): String {
        val detailsDate = if (date != null) d_2.F(date, "yyyy-MM-dd HH:mm:ss.SSS") else null
        return (if(detailsDate != null) r.Y0("dd/MM", "UTC", context, false).format(detailsDate) else null) ?: ""
    }

    fun detailsStartDate(context: Context): String {
        return detailsDate(startDateTime, context)
    }

    fun detailsEndDate(context: Context): String {
        return detailsDate(endDateTime, context)
    }

    /**
     * Leaderboard dates drop the year, unlike the dates from detailsStartDate and detailsEndDate.
     */
    fun leaderboardStartDate(context: Context): String {
        return leaderboardDate(startDateTime, context)
    }

    fun leaderboardEndDate(context: Context): String {
        return leaderboardDate(endDateTime, context)
    }

}
