/*
 * Extension lookups return the first booking limit whose date falls on a chosen day: the
 * bookable's start day in its own zone, or the current server day in UTC.
 */
@file:JvmName("BookingLimitModelKt")

package com.mimevik.app.model

import android.content.Context

import androidx.lifecycle.l0_2

import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.interfaces.Bookable

import clock.ServerClock

/**
 * Returns null when no entry matches; with duplicate dates the earliest in list order wins.
 */
fun List<BookingLimitModel>.findLimitForBooking(context: Context, bookable: Bookable): BookingLimitModel? {
    return this.firstOrNull {
        it.isToday(
                bookable.startTime(),
                bookable.timeZone(context)
        )
    }
}

// Defaults to the server time, which is logged
fun List<BookingLimitModel>.findLimitForToday(time: Long = run {
    // If ServerClock.now() throws, the value from l0_2.g(e) is used instead.
    val now = try {
        ServerClock.now()
    } catch (e: Exception) {
        l0_2.g(e)
    }
    now.time.also {
        LogManager.debug(
                "TrueTime",
                "Server time: $it"
        )
    }
}) : BookingLimitModel? {
    // Compared in UTC, so near midnight the result can differ from the device's local day.
    return this.firstOrNull {
        it.isToday(
                time,
                "UTC"
        )
    }
}
