package com.mimevik.app.controller.fragment.tabhome.mypasses.pager

import android.app.Application
import android.content.res.Resources
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.android.volley.RequestQueue

/** A [ViewModel] that interacts with the model(s) for displaying booked daily passes. */
@Suppress("LeakingThis")
class HomeTabBookedDailyPassesListPagerViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : BookableListPagerViewModel(application, requestQueue, r) {

    // region - Constants

    companion object {

        /** Number of daily passes to request from the API per page. */
        const val PAGE_SIZE = 25

        @JvmStatic
        fun onBookingsResponse(viewModel: HomeTabBookedDailyPassesListPagerViewModel, tab: TabInfo, response: ApiResponse<out List<Timeable>>) =
            viewModel.handleBookingsResponse(tab, response)

        @JvmStatic
        fun onBookingsError(viewModel: HomeTabBookedDailyPassesListPagerViewModel, error: VolleyError) =
            viewModel.handleBookingsError(error)

    }

    // endregion - Constants
    // region - Properties - Observable

    private val _bookingsRequestError: SingleLiveEvent<VolleyError> = SingleLiveEvent()

    /** Information about a bookings request error, if one occurs. */
    val bookingsRequestError: PeekableLiveData<VolleyError> = _bookingsRequestError

    // endregion - Properties - Observable
    // region - Properties - Data

    override val noResultsStrings = listOf(
        R.string.app_my_daily_passes_upcoming_daily_passes_empty_placeholder,
        R.string.app_my_daily_passes_past_daily_passes_empty_placeholder,
        R.string.app_my_daily_passes_cancelled_daily_passes_empty_placeholder,
    )

    /**
     * Order must match doLoadDataset's tab indexes: 0 upcoming, 1 past, 2 cancelled.
     * noResultsStrings follows the same order.
     */
    override val loadingStrings = listOf(
        R.string.app_my_daily_passes_upcoming_daily_passes_loading_placeholder,
        R.string.app_my_daily_passes_past_daily_passes_loading_placeholder,
        R.string.app_my_daily_passes_cancelled_daily_passes_loading_placeholder,
    )

    override val recyclerItemSpacing = UiUtils.spToPx(application, 8)

    override val recyclerPaddingStart = UiUtils.spToPx(application, 16)

    override val recyclerPaddingEnd = UiUtils.spToPx(application, 16)

    override val recyclerPaddingBottom = UiUtils.spToPx(application, 16)

    // endregion - Properties - Data
    // region - Methods - Private (Helpers)

    override fun doLoadDataset(tabIndex: Int) {

        // Returns before the loader count rises, so an early exit leaves the count balanced.
        val tab = this._tabInfo.peekValue() ?: return
        // A counter, not a flag. Each request adds one, and the response or error handler takes it
        // back off.
        _showLoader.value = (_showLoader.value ?: 0) + 1

        // Maps the tab index to the booking state requested from the API
        val id = when (tabIndex) {
            // Index order here must match noResultsStrings and loadingStrings.
            0 -> "Upcoming"
            1 -> "Past"
            2 -> "Cancelled"
            else -> "Nope"
        }

        val request = WebServiceManager.api.dailyPassApi().getBookedDailyPasses(
            this.getApplication(),
            id,
            tab.pageNumber,
            { response -> handleBookingsResponse(tab, response) },
            { error -> handleBookingsError(error) }
        ).apply {
            // Tags the request with this view model's name so it can be found by tag later.
            tag = this@HomeTabBookedDailyPassesListPagerViewModel.name()
        }

        requestQueue.add(request)

    }

    /**
     * Lists of zero or one item are left as they are. Any index other than 0–2 keeps the server
     * order.
     */
    override fun sortDataset(tabIndex: Int, data: MutableList<Timeable>) {
        when (tabIndex) {
            // Upcoming shows the soonest pass first; past and cancelled show the most recent
            // first.
            0 -> if (data.size > 1) data.sortWith(StartTimeAscComparator())
            1, 2 -> if (data.size > 1) data.sortWith(StartTimeDescComparator())
        }
    }

    // endregion - Methods - Private
    // region - Callbacks

    /** Updates [List] data with response data. */
    private fun handleBookingsResponse(tab: TabInfo, response: ApiResponse<out List<Timeable>>) {

        // Only the payload is used; the first component is ignored.
        val (_, data) = response

        // Decremented before the null check, so an empty payload still clears the loader.
        _showLoader.value = (_showLoader.value ?: 0) - 1

        if (data != null) {
            // Only a full page means another page may exist. For example, 25 items sets true and
            // 24 sets false.
            tab.moreData = data.isNotEmpty() && data.size == PAGE_SIZE
            tab.data.addAll(data)
            refreshDataset()
        }

    }

    /** Hides the loader and publishes the bookings request error. */
    private fun handleBookingsError(error: VolleyError) {
        // The tab's data and moreData stay unchanged on error.
        _showLoader.value = (_showLoader.value ?: 0) - 1
        _bookingsRequestError.value = error
    }

    // endregion - Callbacks
}
