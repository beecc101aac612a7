/*
 * Holds the country-scoped cached values as named live entries, each paired with a loader that
 * reads its key from StorageProvider through a Gson TypeToken. getEntries hands all seven entries
 * to the LiveStorageDispatcher machinery, and getBookingSummary exposes one entry's live data to
 * callers. Each hand-written loader catches any read failure, prints it and falls back to null,
 * and the list-valued ones then turn that null into an empty list.
 */
package com.mimevik.app.util.storage.live

import android.content.Context

import com.mimevik.app.model.BookingSummaryModel
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.google.gson.reflect.TypeToken
import storage.StorageProvider

class CountryDataLiveStorage : LiveStorageDispatcher.StorageSource() {

    /**
     * Lists the same seven properties declared below, so an entry added to this class but not to
     * this list is left out of whatever the dispatcher does with it.
     */
    override fun getEntries(): List<LiveStorageEntry<*>> {
        return listOf(
            bookingsOfTheDay,
            topicGroups,
            bookingSummary,
            topics,
            clubs,
            countryChallenge,
            clubChallenge
        )
    }

    /* Booking Summary */
    val bookingSummary = LiveStorageEntry("booking_summary") { context ->
        try {
            // A null context skips the read and yields null, the same result as a stored value
            // that is not a BookingSummaryModel or a read that throws.
            context?.let {
                StorageProvider.get(
                    it,
                    "booking_summary",
                    object : TypeToken<BookingSummaryModel>() {}.type
                ) as? BookingSummaryModel
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    fun getBookingSummary(context: Context) = bookingSummary.getLiveData(context)

    /* Topics */
    val topicGroups = FallbackLiveStorageEntry("topic_groups") { context ->
        try {
            context?.let {
                StorageProvider.get(
                    it,
                    "topic_groups",
                    object : TypeToken<List<TopicGroupModel>>() {}.type
                ) as? List<TopicGroupModel>
            }
        } catch (ex: Exception) {
            // Unlike bookingSummary, this null is turned into an empty list by orEmpty, so
            // observers of the topic groups get a list rather than null.
            ex.printStackTrace()
            null
        }.orEmpty()
    }

    /**
     * Topics and clubs delegate to CountryDataStorage, so their null and error handling is
     * whatever that class does rather than the try and catch used by the other loaders.
     */
    val topics = FallbackLiveStorageEntry("topics") { context ->
        CountryDataStorage.getTopics(context)
    }

    /* Clubs */
    val clubs = FallbackLiveStorageEntry("clubs") { context ->
        CountryDataStorage.getClubs(context)
    }

    /* Challenge */
    val countryChallenge = FallbackLiveStorageEntry("challenge_country") { context ->
        try {
            context?.let {
                StorageProvider.get(
                    it,
                    "challenge_country",
                    object : TypeToken<List<ChallengeModel>>() {}.type
                ) as? List<ChallengeModel>
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }.orEmpty()
    }

    val clubChallenge = FallbackLiveStorageEntry("challenge_club") { context ->
        try {
            context?.let {
                StorageProvider.get(
                    it,
                    "challenge_club",
                    object : TypeToken<List<ChallengeModel>>() {}.type
                ) as? List<ChallengeModel>
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }.orEmpty()
    }

    /* Bookings of the day */
    val bookingsOfTheDay: FallbackLiveStorageEntry<List<ClassModel>?> =
        FallbackLiveStorageEntry("bookings_of_the_day") { context ->
            try {
                // The declared type allows null, but because of the orEmpty below this loader only
                // ever produces a list, and a null context gives an empty one.
                context?.let {
                    StorageProvider.get(
                        it,
                        "bookings_of_the_day",
                        object : TypeToken<List<ClassModel>>() {}.type
                    ) as? List<ClassModel>
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }.orEmpty()
        }

}
