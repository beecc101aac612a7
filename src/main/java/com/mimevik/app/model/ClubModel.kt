/*
 * Holds one club as mapped by Gson and kept Serializable, and resolves clubs by id from the club
 * list returned by StorageProvider.countryDataStorage. Opening and closing times are found by
 * formatting a timestamp as an English day name in the club's own timezone and matching it against
 * the opening-time entries. Equality and hashing use only id and countryCode, so copies that
 * differ in any other field still count as the same club.
 */
package com.mimevik.app.model

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.mimevik.app.util.storage.constant.CountryDataStorage
import storage.StorageProvider
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable and defaults to null, so a JSON key that is absent leaves its field
 * null; legacyClubId is read from the key "clubId", while id comes from "id".
 */
data class ClubModel(
    @c_2("id") var id: Int? = null,
    @c_2("clubId") var legacyClubId: Int? = null,
    @c_2("name") var name: String? = null,
    @c_2("brandCode") var brandCode: String? = null,
    @c_2("countryCode") var countryCode: String? = null,
    @c_2("address") var address: String? = null,
    @c_2("latitude") var latitude: Double? = null,
    @c_2("longitude") var longitude: Double? = null,
    @c_2("room") var room: String? = null,
    @c_2("timezone") var timezone: String? = null,
    @c_2("allow_checkout") var allowCheckout: Boolean? = null,
    @c_2("clubWebLink") var clubWebLink: String? = null,
    @c_2("clubWebsiteName") var websiteName: String? = null,
    @c_2("clubPhoneNumber") var clubPhoneNumber: String? = null,
    @c_2("clubOpeningTimes") var clubOpeningTimes: List<OpeningTimeModel>? = null,
    @c_2("favorite") var favorite: Boolean? = null
) : Serializable, CountryDataStorage.CountryItem() {

    companion object {
        private const val serialVersionUID: Long = 5

        /**
         * This scans the whole stored list and returns the first match, or null when there is
         * none; if several clubs share an id, the earliest one wins.
         */
        fun fromLegacyClubId(context: Context?, clubId: Int): ClubModel? {
            return StorageProvider.countryDataStorage.getClubs(context).firstOrNull { it.legacyClubId == clubId }
        }

        fun fromClubId(context: Context?, clubId: Int): ClubModel? {
            return StorageProvider.countryDataStorage.getClubs(context).firstOrNull { it.id == clubId }
        }
    }

    data class OpeningTimeModel(
        @c_2("weekDay") val weekDay: String? = null,
        @c_2("openTime") val openTime: String? = null,
        @c_2("closeTime") val closeTime: String? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID: Long = 14
        }
    }

    /**
     * The timestamp defaults to the current time; the result is null when clubOpeningTimes is null
     * or has no entry for that day.
     */
    fun closingTime(forDate: Long = (Date()).time): String? {
        return getTodaysOpeningTime(forDate)?.closeTime
    }

    fun openingTime(forDate: Long = (Date()).time): String? {
        return getTodaysOpeningTime(forDate)?.openTime
    }

    // Picks the entry whose week day matches the English day name of the timestamp in the club's timezone
    private fun getTodaysOpeningTime(timestamp: Long): OpeningTimeModel? {
        // A new formatter is built for each entry. For example, 23:30 UTC on a Monday with
        // timezone "Asia/Tokyo" formats as "Tuesday", so the Tuesday entry is chosen.
        return clubOpeningTimes?.firstOrNull {
            val dayFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
            // When timezone is null, the formatter keeps the device's default zone, and an ID that
            // Java does not recognise resolves to GMT.
            timezone?.let { dayFormat.timeZone = TimeZone.getTimeZone(it) }
            // An entry with a null weekDay never matches, because the formatted day is never null.
            return@firstOrNull it.weekDay.equals(dayFormat.format(timestamp), ignoreCase = true)
        }
    }

    fun iconDrawable(context: Context): Drawable? {
        // The resource name is built from the lowercased brandCode, so a null brandCode looks up
        // "icon_club_null"; getIdentifier returns 0 when no drawable has that name.
        val drawableId = context.resources.getIdentifier("icon_club_${brandCode?.lowercase()}", "drawable", context.packageName)
        if (drawableId != 0) {
            return ContextCompat.getDrawable(context, drawableId)
        }
        return null
    }

    /**
     * For display, websiteName is preferred over name, while analyticsName always reports the raw
     * name.
     */
    override fun name(): String? {
        return websiteName ?: name
    }

    fun analyticsName(): String? {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ClubModel
        // Two clubs with the same id but different country codes are not equal.
        return id == other.id && countryCode == other.countryCode
    }

    override fun hashCode(): Int {
        // This matches equals; for example, id 3 with a null countryCode gives 31 * 3 + 0 = 93.
        var result = id ?: 0
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        return result
    }

    fun textColor(context: Context, resources: Resources, fallback: Int? = null): Int {
        // A non-null fallback selects the BrandModel.textColor overload that takes it.
        return fallback?.let { BrandModel.textColor(context, resources, brandCode, it) } ?: BrandModel.textColor(context, resources, brandCode)
    }

    fun favorite(): Boolean {
        return favorite ?: false
    }
}
