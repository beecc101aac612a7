/*
 * Reads country-scoped clubs, topics and instructors from StorageProvider, and offers a reset that
 * passes a null value with each country-related key to c_2.w. Each getter returns an empty list
 * instead of null or an exception when the context is null, the read throws, or the stored value
 * is null or not a list. CountryItem is a base for stored items that carry a search-visibility
 * flag.
 */
package com.mimevik.app.util.storage.constant

import android.app.Activity
import android.content.Context

import androidx.navigation.fragment.c_2

import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.interfaces.HasStoredAt
import com.google.gson.reflect.TypeToken

import storage.StorageProvider

import com.google.gson.annotations.SerializedName as JsonName

object CountryDataStorage {

    /**
     * Passes the activity and a null value for each of eleven keys: the three lists read below,
     * plus the challenge, booking and recent-item keys. Keys not listed here are not touched by
     * this call.
     */
    fun clearCountryData(activity: Activity) {

        c_2.w(activity, null, "clubs")
        c_2.w(activity, null, "topics")
        c_2.w(activity, null, "instructors")

        c_2.w(activity, null, "challenge_club")
        c_2.w(activity, null, "challenge_country")
        c_2.w(activity, null, "booking_summary")
        c_2.w(activity, null, "booking_limits")
        c_2.w(activity, null, "bookings_of_the_day")

        c_2.w(activity, null, "recent_sub_topics")
        c_2.w(activity, null, "recent_clubs")
        c_2.w(activity, null, "recent_instructors")
    }

    fun getClubs(context: Context?): List<ClubModel> {
        if (context == null) return listOf()
        return try {
            // The anonymous TypeToken captures List<ClubModel> for the read. Because of type
            // erasure, the as? cast only checks that the value is a List, so foreign elements pass
            // here and fail later when they are used as ClubModel.
            StorageProvider.get(
                context,
                "clubs",
                object : TypeToken<List<ClubModel>>() {}.type
            ) as? List<ClubModel>
                ?: listOf()
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * Same pattern as getClubs, read under the "topics" key.
     */
    fun getTopics(context: Context?): List<TopicModel> {
        if (context == null) return listOf()
        return try {
            StorageProvider.get(
                context,
                "topics",
                object : TypeToken<List<TopicModel>>() {}.type
            ) as? List<TopicModel>
                ?: listOf()
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * Same pattern as getClubs, read under the "instructors" key.
     */
    fun getInstructors(context: Context?): List<InstructorModel> {
        if (context == null) return listOf()
        return try {
            StorageProvider.get(
                context,
                "instructors",
                object : TypeToken<List<InstructorModel>>() {}.type
            ) as? List<InstructorModel>
                ?: listOf()
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * Base for storable items: it extends HasStoredAt, starts displayInSearch at true and leaves
     * name() to subclasses, which may return null.
     */
    abstract class CountryItem : HasStoredAt() {
        /**
         * Gson maps this field to the JSON name "display" instead of the property name.
         */
        @JsonName("display")
        var displayInSearch = true
        abstract fun name(): String?
    }
}
