/*
 * Models a daily pass filled by Gson and used as both Bookable and Purchasable. Its window starts
 * at chosenStartTime in milliseconds, or at the booking's start in seconds. It ends 24 hours after
 * the chosen start, or at the booking's end. isDailyPassPast compares that end with
 * ServerTime.now(), and expired, past and upcoming combine it with the booking's attendance flag
 * through used.
 */
package com.mimevik.app.model

import android.content.Context

import androidx.activity.r
import androidx.lifecycle.l0_2

import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.interfaces.Bookable
import com.mimevik.app.model.interfaces.Purchasable
import com.google.gson.JsonObject

import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import clock.ServerClock as ServerTime

import com.google.gson.annotations.SerializedName as JsonName

data class DailyPassModel(
	@JsonName("id") val id: Int? = null,
	@JsonName("brand_code") val brandCode: String? = null,
	@JsonName("country_code") val countryCode: String? = null,
	@JsonName("club_id") val clubId: Int? = null,
	@JsonName("name") val name: String? = null,
	@JsonName("description") val description: String? = null,
	@JsonName("price") val price: Double? = null,
	@JsonName("gst") val gst: Double? = null,
	@JsonName("chosenStartTime") val chosenStartTime: Long? = null,
	@JsonName("booking") override val booking: BookingModel? = null
) : Serializable, Bookable, Purchasable {

	/**
	 * Declared in the body, so equals, hashCode, toString and copy ignore it.
	 */
	override var headerPosition: Int = 0

	// Overrides the Bookable startTime to use the chosenStartTime, falling back to the booking's start
	override fun startTime(): Long {
		// A startAt of 1000 gives 1000000; with no chosen time and no startAt the result is -1.
		return chosenStartTime ?: booking?.startAt?.toLong()?.times(1000) ?: -1
	}

	/**
	 * A chosen start of 1000 ends at 86401000; without one, the booking's endAt seconds are
	 * multiplied by 1000, or the result is -1.
	 */
	override fun endTime(): Long {
		// A daily pass is valid for 24 hours from the chosen start time
		return if (chosenStartTime != null) {
			chosenStartTime + 86400000 // 24 hours in milliseconds
		} else {
			booking?.endAt?.toLong()?.times(1000) ?: -1
		}
	}

	private fun isDailyPassPast(): Boolean {
		val endTime = endTime()
		val date: Date = try {
			ServerTime.now()
		} catch (e: Exception) {
			l0_2.g(e)
		}
		val serverTime = date.time
		LogManager.debug("TrueTime", "Server time: $serverTime")
		// An end of -1, from missing times, counts as past against any non-negative server time.
		return endTime < serverTime
	}

	override fun type(): String {
		return "daily_pass"
	}

	override fun id(): Int {
		val myId = id ?: -1
		return myId
	}

	override fun calendarId(): String {
		// Nulls render as the text null; id 5 with AU gives DailyPassModel5AU.
		return "DailyPassModel" + id + countryCode
	}

	override fun name(): String? {
		return name
	}

	override fun price(): Double {
		return price ?: -1.0
	}

	override fun club(context: Context): ClubModel {
		// A null clubId looks up -1, and a missing club yields an empty ClubModel.
		return ClubModel.fromClubId(context, clubId ?: -1) ?: ClubModel()
	}

	override fun isFree(): Boolean {
		// A null price becomes -1.0, so only an explicit 0.0 counts as free.
		return (price ?: -1.0) == 0.0
	}

	override fun countryCode(): String {
		return countryCode ?: ""
	}

	override fun location(context: Context): String {
		return ""
	}

	override fun getFormattedDate(context: Context): String {
		val timezone = timeZone(context)
		return r.A1(startTime(), "dd/MM/yy", timezone, context)
	}

	override fun timeZone(context: Context): String? {
		return club(context).timezone
	}

	override fun isAttendable(time: Long): Boolean {
		// False without a booking, because the null-safe call yields null, not true.
		return !hasAttended() && booking?.isAttendable() == true
	}

	fun expired(): Boolean {
		// True only when the pass is unused and past its end, so a used pass is never expired.
		return !used() && isDailyPassPast()
	}

	fun past(): Boolean {
		return used() || isDailyPassPast()
	}

	fun upcoming(): Boolean {
		return !past()
	}

	fun used(): Boolean {
		return booking?.attendance == true
	}

	fun getFormattedAttendedDate(context: Context): String? {
		// Returns null without an attendance time; seconds become milliseconds before formatting
		// in the club's timezone.
		val attendedAt = attendDate() ?: return null
		val timezone = timeZone(context)
		val calendar = Calendar.getInstance()
		// Attendance is stored in seconds
		calendar.timeInMillis = attendedAt.toLong().toInt() * 1000L
		val d = calendar.time
		val sdf: DateFormat = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
		// TimeZone.getTimeZone falls back to GMT for an unrecognised id.
		sdf.timeZone = TimeZone.getTimeZone(timezone)
		return sdf.format(d)
	}

	fun getFormattedAttendedTime(context: Context): String? {
		val attendedAt = attendDate() ?: return null
		val timezone = timeZone(context)
		val calendar = Calendar.getInstance()
		// Attendance is stored in seconds
		calendar.timeInMillis = attendedAt.toLong().toInt() * 1000L
		val d = calendar.time
		val sdf: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
		sdf.timeZone = TimeZone.getTimeZone(timezone)
		return sdf.format(d)
	}

	override fun initBookingData(context: Context): JsonObject {
		val bookingData = JsonObject()

		// Without a chosen time, 0 is formatted as use_at instead of leaving the field out.
		val useAtTime = chosenStartTime ?: 0L // Use chosen time if available
		val useAtDate = r.Y0("yyyy-MM-dd HH:mm:ss", "UTC", context, true).format(useAtTime)
		bookingData.addProperty("use_at", useAtDate)
		return bookingData
	}
}
