package com.mimevik.app.controller.fragment.tabbooking.main.pager

import android.app.Application
import android.content.res.Resources
import androidx.emoji2.text.o_2
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.controller.viewmodelutil.BookingsOfTheDayViewModel
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.android.volley.RequestQueue

class MyBookingsListPagerViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : BookableListPagerViewModel(application, requestQueue, resources) {

    companion object {
        /**
         * A page holding exactly this many items means more may follow. 25 items sets moreData,
         * while 24 or 0 clears it, so a final full page costs one extra request.
         */
        const val PAGE_SIZE: Int = 25

        /** The first page's loader update when one of its two counters changes. */
        @JvmStatic
        fun onLoaderTabChanged(viewModel: MyBookingsListPagerViewModel, loader: MergeableLiveData<*>, count: Int?) =
            viewModel.updateLoader(loader) { it == 1 }

        @JvmStatic
        fun onLoaderLoadChanged(viewModel: MyBookingsListPagerViewModel, loader: MergeableLiveData<*>, count: Int?) =
            viewModel.updateLoader(loader) { it == 1 }

        /** The later pages' loader update when one of its two counters changes. */
        @JvmStatic
        fun onPaginationLoaderTabChanged(viewModel: MyBookingsListPagerViewModel, loader: MergeableLiveData<*>, count: Int?) =
            viewModel.updateLoader(loader) { it > 1 }

        @JvmStatic
        fun onPaginationLoaderLoadChanged(viewModel: MyBookingsListPagerViewModel, loader: MergeableLiveData<*>, count: Int?) =
            viewModel.updateLoader(loader) { it > 1 }
    }

    override val noResultsStrings: List<Int> = listOf(
        R.string.app_my_bookings_upcoming_bookings_empty_placeholder,
        R.string.app_my_bookings_waitlisted_bookings_empty_placeholder,
        R.string.app_my_bookings_past_bookings_empty_placeholder,
        R.string.app_my_bookings_cancelled_bookings_empty_placeholder
    )

    override val loadingStrings: List<Int> = listOf(
        R.string.app_my_bookings_upcoming_bookings_loading_placeholder,
        R.string.app_my_bookings_waitlisted_bookings_loading_placeholder,
        R.string.app_my_bookings_past_bookings_loading_placeholder,
        R.string.app_my_bookings_cancelled_bookings_loading_placeholder
    )

    override val recyclerItemSpacing: Int = UiUtils.spToPx(application, 8)
    override val recyclerPaddingStart: Int = UiUtils.spToPx(application, 16)
    override val recyclerPaddingEnd: Int = UiUtils.spToPx(application, 16)
    override val recyclerPaddingBottom: Int = UiUtils.spToPx(application, 16)

    private val _bookingsRequestError: SingleLiveEvent<VolleyError> = SingleLiveEvent()

    val bookingsRequestError: PeekableLiveData<VolleyError> = _bookingsRequestError

    override val showLoader: PeekableLiveData<Int>

    override val showPaginationLoader: PeekableLiveData<Int>

    private val bookingsDelegate = BookingsOfTheDayViewModel(application, requestQueue)

    init {
        showLoader = MergeableLiveData<Int>().apply {
            // Loader for the first page: sum of both loaders, else hidden
            fun update() {
                // Returns early until all three values exist, leaving the loader unset rather than
                // 0. Only the two loader sources below trigger a recompute, not a change to
                // _tabInfo alone.
                val currentTab = _tabInfo.peekValue() ?: return
                val loaderCount = _showLoader.peekValue() ?: return
                val dayLoaderCount = loadBookingsOfTheDayLoader.peekValue() ?: return
                // Page 1 with counts 1 and 1 gives 2. On page 2 this gives 0 and
                // showPaginationLoader shows 2 instead.
                value = if (currentTab.pageNumber == 1) loaderCount + dayLoaderCount else 0
            }
            addSource(_showLoader) { update() }
            addSource(loadBookingsOfTheDayLoader) { update() }
        }
        showPaginationLoader = MergeableLiveData<Int>().apply {
            // Loader for the following pages: sum of both loaders, else hidden
            fun update() {
                val currentTab = _tabInfo.peekValue() ?: return
                val loaderCount = _showLoader.peekValue() ?: return
                val dayLoaderCount = loadBookingsOfTheDayLoader.peekValue() ?: return
                value = if (currentTab.pageNumber > 1) loaderCount + dayLoaderCount else 0
            }
            addSource(_showLoader) { update() }
            addSource(loadBookingsOfTheDayLoader) { update() }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateLoader(loader: MergeableLiveData<*>, onPage: (Int) -> Boolean) {
        val currentTab = _tabInfo.peekValue() ?: return
        val loaderCount = _showLoader.peekValue() ?: return
        val dayLoaderCount = loadBookingsOfTheDayLoader.peekValue() ?: return
        (loader as MergeableLiveData<Int>).value = if (onPage(currentTab.pageNumber)) loaderCount + dayLoaderCount else 0
    }

    /**
     * Datasets in this tab are loaded paginated via the API.
     */
    override fun doLoadDataset(tabType: Int) {
        // Without tab info nothing is requested and the loader count is left untouched.
        val currentTab = _tabInfo.peekValue() ?: return

        //While we're on it, we reload the bookings of the day
        if(tabType == 0) {
            // Only the upcoming tab refreshes the day's bookings, always with 1 as the timestamp.
            loadBookingsOfTheDay(1, RequestCallbacks())
        }

        o_2.c(_showLoader.value, 1, _showLoader)

        // Tab indices must follow the order of noResultsStrings and loadingStrings: upcoming,
        // waitlisted, past, cancelled.
        val request = WebServiceManager.api.classApi().loadBooked(
            getApplication<Application>(),
            when(tabType) {
                0 -> "Upcoming"
                1 -> "Waitlisted"
                2 -> "Past"
                3 -> "Cancelled"
                else -> "Nope"
            },
            currentTab.pageNumber,
            { response -> handleDatasetLoaded(this, currentTab, response) },
            { error -> onBookingsRequestFailed(this, error) }
        )

        request.setTag(name())
        requestQueue.add(request)
    }

    /**
     * Updates the dataset for the TabInfo instance with the loaded data.
     * Should be called from doLoadDataset() after getting a response online.
     * @param tabType The tab info to add the dataset into.
     * @param response The response data. The dataset is of type ApiResponse<List<Timeable>
     */
    private fun handleDatasetLoaded(
        viewModel: MyBookingsListPagerViewModel,
        tabType: BookableListPagerViewModel.TabInfo,
        response: ApiResponse<*>
    ) {
        // The cast checks no elements, so a different element type only fails once an item is
        // read.
        @Suppress("UNCHECKED_CAST")
        val dataset = response.component2() as List<ClassModel>?

        //We decrease the loader
        o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)

        //We update the dataset, if present
        if(null != dataset) {
            //We set the indicator that there is additional data and add the items
            tabType.moreData = dataset.isNotEmpty() && dataset.size == PAGE_SIZE
            // Pages are appended, so data grows across page numbers. A null dataset leaves both
            // data and moreData as they were.
            tabType.data.addAll(dataset)

            //We refresh the list
            viewModel.refreshDataset()
        }
    }

    private fun onBookingsRequestFailed(
        viewModel: MyBookingsListPagerViewModel,
        error: VolleyError
    ) {
        o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
        viewModel._bookingsRequestError.value = error
    }

    /**
     * Sorts the dataset of the specified type.
     * @param tabType The tab type for which the dataset is to be sorted.
     * @param data The tab data to be sorted
     */
    override fun sortDataset(tabType: Int, data: MutableList<Timeable>) {
        // Upcoming and waitlisted read oldest first, past and cancelled newest first. Any other
        // tab value stays in load order.
        if(0 == tabType || 1 == tabType) {
            // sortWith is stable, so items with equal start times keep their loaded order.
            if(data.size > 1) data.sortWith(AscendingStartTimeComparator())
        } else if(2 == tabType || 3 == tabType) {
            if(data.size > 1) data.sortWith(DescendingStartTimeComparator())
        }
    }

    /**
     * Comparator used to sort data ascending from oldest to newest
     */
    class AscendingStartTimeComparator : Comparator<Timeable> {
        override fun compare(
            lhs: Timeable,
            rhs: Timeable
        ): Int {
            // compareValues puts null before any value, so null start times come first here.
            return compareValues(lhs.startTime(), rhs.startTime())
        }
    }

    /**
     * Comparator used to sort data descending, from newest to oldest
     */
    class DescendingStartTimeComparator : Comparator<Timeable> {
        override fun compare(
            lhs: Timeable,
            rhs: Timeable
        ): Int {
            // Swapped arguments reverse the order, which puts null start times last.
            return compareValues(rhs.startTime(), lhs.startTime())
        }
    }

    val bookingsOfTheDay: PeekableLiveData<List<ClassModel>?>
        get() = bookingsDelegate.bookingsOfTheDayLive

    val countryBookingLimit: PeekableLiveData<Int>
        get() = bookingsDelegate.bookingsCountMediator

    val loadBookingsOfTheDayError: PeekableLiveData<VolleyError>
        get() = bookingsDelegate.errorLive

    val loadBookingsOfTheDayLoader: PeekableLiveData<Int>
        get() = bookingsDelegate.bookingsCountLive

    fun loadBookingsOfTheDay(timestamp: Int, callbacks: RequestCallbacks<List<ClassModel>>) {
        bookingsDelegate.loadBookingsOfTheDay(timestamp, callbacks)
    }
}
