/*
 * Supplies the bookings tab's four tab headers and the state of its bottom call-to-action bar.
 * Bookings-of-the-day data and the country booking limit come from a BookingsOfTheDayViewModel
 * delegate. The bar's text, background colour and text colour are MergeableLiveData that recompute
 * when either the day's list or the limit changes; the chevron tint shares the text colour, and
 * visibility follows the limit alone. Text and colour changes happen only once both the list and
 * the limit are known; until then the colours keep their defaults and the text stays unset.
 */
package com.mimevik.app.controller.fragment.tabbooking.main

import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations as AppSupport
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.controller.viewmodelutil.BookingsOfTheDayViewModel
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.ClassModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.celebrityfitness.R as MedalliaR

class BookingTabMainViewModel(application: Application, requestQueue: RequestQueue, resources: Resources) : TabLayoutViewModel(application,requestQueue,resources) {

    // Properties
    override val pageTitle = resources.getString(R.string.my_bookings)

    // Delegates
    private val delegate = BookingsOfTheDayViewModel(application,requestQueue)

    /**
     * The order of this list fixes the order of the headers: upcoming, waitlist, past, cancelled.
     */
    init {

        // Populate tab headers

        _tabs.value = listOf(
                resources.getString(R.string.upcoming),
                resources.getString(R.string.waitlist),
                resources.getString(R.string.past),
                resources.getString(R.string.cancelled)
        )

    }

    // <editor-fold desc="To be used for bottom menu CTA">

    val bottomCtaText = MergeableLiveData<String>().apply {
        // Both sources ignore the value they receive and re-read both LiveData in
        // updateBottomCtaText. So whichever arrives first produces no text until the other also
        // has a value.
        addSource(bookingsOfTheDay) { list -> updateBottomCtaTextOnList(this@BookingTabMainViewModel, this, application, list) }
        addSource(countryBookingLimit) { bookingLimit -> updateBottomCtaTextOnLimit(this@BookingTabMainViewModel, this, application, bookingLimit) }

    }
    private fun updateBottomCtaTextOnList(mainModel: BookingTabMainViewModel, liveData: MergeableLiveData<String>, context: Application, bookingsOfTheDay: List<ClassModel>?) = updateBottomCtaText(mainModel, liveData, context)
    private fun updateBottomCtaTextOnLimit(mainModel: BookingTabMainViewModel, liveData: MergeableLiveData<String>, context: Application, bookingLimit: Int?) = updateBottomCtaText(mainModel, liveData, context)
    /**
     * For example, with 2 bookings and a limit of 5 the string resource is formatted with "2" and
     * "5". A null limit or list leaves the previous text untouched.
     */
    private fun updateBottomCtaText(mainModel: BookingTabMainViewModel, liveData: MergeableLiveData<String>, context: Application) {
        val limit = mainModel.countryBookingLimit.value
        if (limit != null) {
            val bookingsOfTheDay = mainModel.bookingsOfTheDay.value
            if (bookingsOfTheDay != null) {
                val numBookings = bookingsOfTheDay.size
                val msg = context.getString(R.string.you_made_x_out_of_x_bookings_for_today, numBookings.toString(), limit.toString())
                liveData.value = msg
            }
        }
    }

    /**
     * For example, with a limit of 3, 2 bookings give ifNotReached, while 3 or more give
     * ifReached. It returns null while either value is unknown, so callers keep their current
     * colour.
     */
    private fun <T> ifBookingLimitReachedElse(ifReached: T, ifNotReached: T) : T? {
        val limit = delegate.bookingsCountMediator.value
        if (limit != null) {
            val model = delegate.bookingsOfTheDayLive.value
            if (model != null) {
                return if (model.size < limit) ifNotReached else ifReached
            }
        }
        return null
    }

    private val whiteColor = resources.getColor(MedalliaR.color.white)
    private val grayColor = resources.getColor(R.color.quaternary)
    private val bcaBackgroundColor = resources.getColor(R.color.bottomBarCTAColor)
    private val bcaTextColor = resources.getColor(R.color.textPrimary)

    val bottomCtaBackgroundColor : MergeableLiveData<Int> = MergeableLiveData<Int>()
            .let {
                // The default is set before any source is attached, so the bar has a colour before
                // data arrives.
                it.value = bcaBackgroundColor
                // One observer serves both sources; it ignores the emitted value and re-runs the
                // limit check, switching to gray once the limit is reached.
                val observer = Observer<Any?> { _ ->
                    ifBookingLimitReachedElse(grayColor,bcaBackgroundColor)?.let { color -> it.value = color }
                }
                it.addSource(delegate.bookingsOfTheDayLive, observer)
                it.addSource(delegate.bookingsCountMediator, observer)
                it
            }
    val bottomCtaTextColor = MergeableLiveData<Int>()
            .let {
                // Mirrors the background logic: the text is white when the limit is reached and
                // the primary text colour otherwise.
                it.value = bcaTextColor
                val observer = Observer<Any?> { _ ->
                    ifBookingLimitReachedElse(whiteColor,bcaTextColor)?.let { color -> it.value = color }
                }
                it.addSource(delegate.bookingsOfTheDayLive, observer)
                it.addSource(delegate.bookingsCountMediator, observer)
                it
            }
    /**
     * This is the same object as bottomCtaTextColor, so the chevron tint always matches the label
     * colour.
     */
    val bottomCtaChevronColorFilter: PeekableLiveData<Int> = bottomCtaTextColor
    /**
     * Driven by the limit only: a limit of 3 shows the bar, while 0 or a negative value hides it.
     */
    val bottomCtaVisibility: LiveData<Int> = AppSupport.map(delegate.bookingsCountMediator) { bookingLimit -> computeVisibility(bookingLimit) }

    // </editor-fold>

    // <editor-fold desc="For bookings of the day">

    val bookingsOfTheDay: PeekableLiveData<List<ClassModel>?> get() = delegate.bookingsOfTheDayLive

    val countryBookingLimit: PeekableLiveData<Int> get() = delegate.bookingsCountMediator

    val loadBookingsOfTheDayLoader: PeekableLiveData<Int> get() = delegate.bookingsCountLive // Tracks loading state

    val loadBookingsOfTheDayError: PeekableLiveData<VolleyError> get() = delegate.errorLive // Tracks loading error

    /**
     * Results reach the bar through the delegate's LiveData that feed the sources above.
     */
    fun loadBookingsOfTheDay(clientId: Int, callbacks: RequestCallbacks<List<ClassModel>>) {
        this.delegate.loadBookingsOfTheDay(clientId, callbacks)
    }

    // </editor-fold>

    companion object {
        @JvmStatic
        fun computeVisibility(numBookings: Int) = if (numBookings > 0) View.VISIBLE else View.GONE

        /**
         * Routes to the same private updater as the list source. The cast is unchecked, so the
         * caller must pass a MergeableLiveData of String.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onBookingsChanged(mainModel: BookingTabMainViewModel, liveData: MergeableLiveData<*>, context: Application, bookingsOfTheDay: List<ClassModel>?) =
            mainModel.updateBottomCtaTextOnList(mainModel, liveData as MergeableLiveData<String>, context, bookingsOfTheDay)

        /**
         * Routes to the same private updater as the limit source, with the same unchecked cast and
         * the same requirement on the LiveData type.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onBookingLimitChanged(mainModel: BookingTabMainViewModel, liveData: MergeableLiveData<*>, context: Application, bookingLimit: Int?) =
            mainModel.updateBottomCtaTextOnLimit(mainModel, liveData as MergeableLiveData<String>, context, bookingLimit)
    }
}
