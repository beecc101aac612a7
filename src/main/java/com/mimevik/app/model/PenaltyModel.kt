/*
 * Holds a penalty period read by Gson, with start and end in epoch seconds; endAt() and startAt()
 * scale these to milliseconds, and daysLeft compares that against a millisecond time.
 */
package com.mimevik.app.model

import java.io.Serializable
import java.util.Date
import kotlin.math.ceil

import com.google.gson.annotations.SerializedName as JsonName

data class PenaltyModel(@JsonName("start_at") val startAt: Long? = null,
                        @JsonName("end_at") val endAt: Long? = null,
                        @JsonName("active") val active: Boolean? = null,
                        @JsonName("unattended") val unattended: Int? = null,
                        @JsonName("timezone") val timezone: String? = null,
                        @JsonName("classes") val classes: List<UnattendedClassModel>? = null) : Serializable {

    companion object {
        private const val serialVersionUID = 30L
    }

    /**
     * Rounds the remaining span up to whole days and floors it at 0: 36 hours left gives 2, a past
     * end gives 0; -1 means no end time.
     */
    fun daysLeft(timeFrom: Long = Date().time): Int {
        val timeExpired = endAt()

        return if (timeExpired != null) Math.max(0, ceil(timeExpired.minus(timeFrom)
                .toDouble()
                .div(1000)
                .div(60)
                .div(60)
                .div(24))
                .toInt())
        else
            -1
    }

    fun endAt() = if (endAt != null) endAt * 1000
    else
        null

    fun startAt() = if (startAt != null) startAt * 1000
    else
        null
}
