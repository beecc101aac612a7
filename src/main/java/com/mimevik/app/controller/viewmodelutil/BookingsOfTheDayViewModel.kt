/*
 * Exposes bookings of the day for the user's country and loads them one page at a time through
 * Volley. bookingsCountMediator is a MergeableLiveData fed by the country code and by the
 * settings, each through an observer that receives this view model. refreshBookingLimit writes the
 * country's BOOKING_LIMIT setting into a mediator whenever a country code is present.
 * loadBookingsOfTheDay sends nothing unless there is a stored auth header, a country code and a
 * positive booking limit. It then requests the bookings starting at midnight today in the
 * country's timezone.
 */
package com.mimevik.app.controller.viewmodelutil

import android.annotation.SuppressLint
import android.app.Application
import androidx.emoji2.text.o_2
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.api.impl.ClassApiImpl
import com.mimevik.app.controller.activity.home.HomeResponseHandler
import com.mimevik.app.controller.activity.TopicGroupErrorListener
import com.mimevik.app.controller.fragment.auth.loginemail.LoginEmailMixedObserver
import com.mimevik.app.controller.activity.splash.DualArgObserver
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.android.volley.RequestQueue
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

@SuppressLint("UseCompatLoadingForDrawables")
class BookingsOfTheDayViewModel(val application: Application,
                                val requestQueue: RequestQueue) {
    val bookingsCount: PostableLiveData<Int> = PostableLiveData<Int>().apply {
        value = 0
    }

    val countryCode =
        LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)
    private val settings =
        LiveStorageDispatcher.mandatoryDataStorage.getSettings(application)
    val error: PostableLiveData<VolleyError> = PostableLiveData()
    val bookingsCountMediator = androidx.activity.r.y1(MergeableLiveData<Int>().apply {
        // Both sources are registered on one mediator, so a change to either the country code or
        // the settings runs its observer.
        addSource(countryCode, LoginEmailMixedObserver(7, this, this@BookingsOfTheDayViewModel))
        addSource(settings, DualArgObserver(9, this@BookingsOfTheDayViewModel, this))
    })
    val bookingsCountLive = bookingsCount
    val errorLive = error
    val bookingsOfTheDayLive =
        LiveStorageDispatcher.countryDataStorage.bookingsOfTheDay.getLiveData(application)

    companion object {
        @JvmStatic
        fun refreshBookingLimit(viewModel: BookingsOfTheDayViewModel,
                                mediator: MergeableLiveData<*>) {
            // With no country code yet, the mediator keeps its previous value.
            val countryCode = viewModel.countryCode.peekValue() as String? ?: return

            val bookingLimit: Int = SettingManager.getSettingInt(
                viewModel.application,
                SettingManager.SETTINGS.BOOKING_LIMIT,
                null,
                countryCode,
                null,
                -1
            )
            // Because of type erasure the cast is not checked at runtime; it only lets an Int be
            // assigned to the star-projected mediator.
            @Suppress("UNCHECKED_CAST")
            val intMediator = mediator as MergeableLiveData<Int>
            intMediator.value = bookingLimit
        }
    }

    fun loadBookingsOfTheDay(page: Int,
                             callbacks: RequestCallbacks<List<ClassModel>>) {
        val authHeader =
            WebServiceManager.getAuthHeaderFromStorage(application)
        // Returns early, before onSend and before any request, when there is no auth header or no
        // country code.
        val countryCode: String =
            if (authHeader == null) return else (this.countryCode.peekValue() as String? ?: return)

        // A booking limit of 0 or less stops loading for that country.
        if (SettingManager.getSettingInt(
                application,
                SettingManager.SETTINGS.BOOKING_LIMIT,
                null,
                countryCode,
                null,
                -1
            ) <= 0) return
        val countryTimezone: String

        run {
            val temp = SettingManager.getSettingValue(
                application,
                SettingManager.SETTINGS.COUNTRY_TIMEZONE,
                null,
                countryCode,
                null
            )

            // A blank setting falls back to UTC. An id that TimeZone.getTimeZone cannot parse also
            // ends up as GMT.
            countryTimezone = if (temp.isBlank()) "UTC" else temp
        }
        // Reached only after every early return, so a skipped load leaves bookingsCount unchanged.
        o_2.c(bookingsCount.value, 1, bookingsCount)

        callbacks.onSend()

        val api: ClassApiImpl = WebServiceManager.getApi().getClassApi()
        val calendar = Calendar.getInstance()

        // The zone is set before the hour fields are cleared, so they are zeroed in the country's
        // local time and not the device's.
        calendar.timeZone = TimeZone.getTimeZone(countryTimezone)
        calendar.time = Date()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        // Epoch seconds at local midnight. If a day starts at epoch second 86400 in UTC, the
        // timestamp is 86400; for a UTC+2 zone the same calendar day gives 86400 - 7200 = 79200.
        val timestamp = calendar.timeInMillis / 1000

        api.loadBookedOfTheDay(
            application,
            timestamp,
            page,
            HomeResponseHandler(2, this, callbacks),
            TopicGroupErrorListener(3, this, callbacks)
        ).also { it.tag = "CanLoadBookingsOfTheDay" }
            .also { requestQueue.add(it) }
    }
}
