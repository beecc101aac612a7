/*
 * Backs the bookings-of-the-day pager by setting the list's spacing, padding and placeholder
 * strings and wiring two merged loader counts, one for the first page and one for later pages.
 * doLoadDataset asks the wrapped BookingsOfTheDayViewModel for the page held in the current tab
 * info. It raises _showLoader on send and lowers it on success or error, and on success it appends
 * the results and refreshes. The error, loader, bookings and country limit streams are passed
 * straight through from the wrapped view model, and sorting puts items in start-time order.
 */
package com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager

import android.app.Application
import android.content.res.Resources
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.controller.viewmodelutil.BookingsOfTheDayViewModel
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.android.volley.RequestQueue as g_2

class BookingsOfTheDayListPagerViewModel(
    application: Application,
    private val requestQueue: g_2,
    resources: Resources
) : BookableListPagerViewModel(application, requestQueue, resources) {

    /**
     * Created with this view model and sharing its request queue; the page loads and the four
     * exposed streams all go through it.
     */
    private val bookingsViewModel =
        BookingsOfTheDayViewModel(application, requestQueue)

    override val recyclerHasHeaders: Boolean = false
    override val noResultsStrings: List<Int> =
        listOf(R.string.app_my_bookings_of_the_day_bookings_empty_placeholder)
    override val loadingStrings: List<Int> =
        listOf(R.string.app_my_bookings_of_the_day_bookings_loading_placeholder)
    /**
     * Computed once at construction from sp values, so these sizes stay fixed for the life of this
     * instance.
     */
    override val recyclerItemSpacing: Int = UiUtils.spToPx(application, 8)
    override val recyclerPaddingTop: Int = UiUtils.spToPx(application, 16)
    override val recyclerPaddingStart: Int = UiUtils.spToPx(application, 16)
    override val recyclerPaddingEnd: Int = UiUtils.spToPx(application, 16)
    override val recyclerPaddingBottom: Int = UiUtils.spToPx(application, 16)

    companion object {
        /** The first page's loader update when one of its two counters changes. */
        @JvmStatic
        fun onShowLoaderChanged(viewModel: BookingsOfTheDayListPagerViewModel, loader: MergeableLiveData<*>, count: Int?) =
            viewModel.updateLoader(loader) { it == 1 }

        @JvmStatic
        fun onLoadersChanged(viewModel: BookingsOfTheDayListPagerViewModel, loader: MergeableLiveData<*>, count: Int?) =
            viewModel.updateLoader(loader) { it == 1 }

        /** The later pages' loader update when one of its two counters changes. */
        @JvmStatic
        fun onPaginationShowLoaderChanged(viewModel: BookingsOfTheDayListPagerViewModel, loader: MergeableLiveData<*>, count: Int?) =
            viewModel.updateLoader(loader) { it > 1 }

        @JvmStatic
        fun onPaginationLoadersChanged(viewModel: BookingsOfTheDayListPagerViewModel, loader: MergeableLiveData<*>, count: Int?) =
            viewModel.updateLoader(loader) { it > 1 }
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateLoader(loader: MergeableLiveData<*>, onPage: (Int) -> Boolean) {
        // Leaves the loader unchanged while tab info or either count is unset. Otherwise it writes
        // the sum of both counts when onPage accepts the current page number, and 0 when it does
        // not. For example, page 1 with counts 1 and 2 gives 3 for the first-page variants and 0
        // for the pagination ones.
        val tabInfo = _tabInfo.peekValue() ?: return
        _showLoader.peekValue()?.let {
            loadBookingsOfTheDayLoader.peekValue()
                ?.let { value -> (loader as MergeableLiveData<Int>).value = if (onPage(tabInfo.pageNumber)) it + value else 0 }
        }
    }

    // Combined loader count, shown only while the first page is loading
    override val showLoader: PeekableLiveData<Int> =
        MergeableLiveData<Int>().apply {
            // Runs when either source changes, but tab info is read without being observed, so a
            // page change on its own does not update the value. For page 1 with counts 0 and 1 it
            // yields 1, and for page 2 it yields 0.
            fun update() {
                val tabInfo = _tabInfo.peekValue() ?: return
                _showLoader.peekValue()?.let {
                    loadBookingsOfTheDayLoader.peekValue()
                        ?.let { value -> this.value = if (tabInfo.pageNumber == 1) it + value else 0 }
                }
            }
            addSource(_showLoader) { update() }
            addSource(loadBookingsOfTheDayLoader) { update() }
        }

    // Combined loader count, shown only while a later page is loading
    override val showPaginationLoader: PeekableLiveData<Int> =
        MergeableLiveData<Int>().apply {
            // Mirrors showLoader with the page test inverted: page 3 with counts 1 and 0 yields 1,
            // and page 1 yields 0.
            fun update() {
                val tabInfo = _tabInfo.peekValue() ?: return
                _showLoader.peekValue()?.let {
                    loadBookingsOfTheDayLoader.peekValue()
                        ?.let { value -> this.value = if (tabInfo.pageNumber > 1) it + value else 0 }
                }
            }
            addSource(_showLoader) { update() }
            addSource(loadBookingsOfTheDayLoader) { update() }
        }

    /**
     * Requests tabInfo.pageNumber, and nothing is requested while tab info is unset.
     */
    override fun doLoadDataset(page: Int) {
        // The callbacks capture this tabInfo, so results land in the tab info that was current
        // when the request was sent.
        _tabInfo.peekValue()?.let { tabInfo ->
            loadBookingsOfTheDay(
                tabInfo.pageNumber,
                RequestCallbacks(
                    onSend = {
                        _showLoader.run {
                            // A null counter stays null, because plus is only applied when a value
                            // is present.
                            value = value?.plus(1)
                        }
                    },
                    onSuccess = {
                        _showLoader.run {
                            value = value?.plus(-1)
                        }

                        if (it != null) {
                            // a full page of 25 means more pages may follow
                            val moreData = !it.isNullOrEmpty() && it.size == 25
                            // For example, 24 items sets moreData to false and 25 sets it to true.
                            // A null result only lowers the counter and leaves both data and
                            // moreData unchanged.
                            tabInfo.moreData = moreData
                            // Appends instead of replacing, so each page adds to what earlier
                            // pages loaded before refreshDataset runs.
                            tabInfo.data.addAll(it)
                            refreshDataset()
                        }
                    },
                    onError = {
                        _showLoader.run {
                            value = value?.plus(-1)
                        }
                    }
                )
            )
        }
    }

    override fun sortDataset(page: Int, data: MutableList<Timeable>) {
        // Sorts the list in place by ascending start time, and lists of zero or one item are left
        // as they are.
        if (data.size > 1) data.sortWith(StartTimeComparator())
    }

    /**
     * Each of these getters reads the wrapped view model's property on every access instead of
     * keeping its own copy.
     */
    val loadBookingsOfTheDayError: PeekableLiveData<VolleyError>
        get() = bookingsViewModel.errorLive

    val loadBookingsOfTheDayLoader: PeekableLiveData<Int>
        get() = bookingsViewModel.bookingsCountLive

    val bookingsOfTheDay: PeekableLiveData<List<ClassModel>?>
        get() = bookingsViewModel.bookingsOfTheDayLive

    val countryBookingLimit: PeekableLiveData<Int>
        get() = bookingsViewModel.bookingsCountMediator

    fun loadBookingsOfTheDay(pageNumber: Int, callbacks: RequestCallbacks<List<ClassModel>>) {
        bookingsViewModel.loadBookingsOfTheDay(pageNumber, callbacks)
    }

    private class StartTimeComparator : Comparator<Timeable> {
        override fun compare(o1: Timeable, o2: Timeable): Int {
            // compareValues uses the natural ordering of the start times and treats null as
            // smaller than any value.
            return compareValues(o1.startTime(), o2.startTime())
        }
    }

}
