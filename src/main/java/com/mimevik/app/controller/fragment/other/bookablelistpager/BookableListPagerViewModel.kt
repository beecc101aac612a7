package com.mimevik.app.controller.fragment.other.bookablelistpager

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.activity.r
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue

abstract class BookableListPagerViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources,
) : LokaliseAwareAndroidViewModel(application, resources) {
    open val recyclerPaddingStart: Int = 0
    open val recyclerPaddingTop: Int = 0
    open val recyclerPaddingEnd: Int = 0
    open val recyclerPaddingBottom: Int = 0
    open val sortBy: BookableAdapter.Companion.DatasetType = BookableAdapter.Companion.DatasetType.BY_DAY
    open val recyclerHasHeaders: Boolean = true
    open val recyclerHeadersAreSticky: Boolean = true
    open val recyclerItemSpacing: Int = UiUtils.spToPx(application, 1)

    abstract val noResultsStrings: List<Int>
    abstract val loadingStrings: List<Int>

    abstract fun doLoadDataset(index: Int)
    abstract fun sortDataset(index: Int, data: MutableList<Timeable>)

    private val _index: PostableLiveData<Int> = PostableLiveData<Int>().apply { value = 0 }
    val _datasetRefresh: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val _showLoader: PostableLiveData<Int> = PostableLiveData<Int>().apply { value = 0 }
    val _tabInfo: PostableLiveData<TabInfo> = PostableLiveData<TabInfo>().apply {
        value = TabInfo(ArrayList())
    }
    open fun resetTabInfo() {
        _tabInfo.value = TabInfo(ArrayList())
        refreshDataset()
    }

    fun loadDatasetIfNecessary() {
        val tabViewInstance = _tabInfo.peekValue() ?: return

        // Load only when the tab has no items yet but more may exist, and only while the loader
        // value is 0, so resuming does not start a load while another is in progress.
        if (tabViewInstance.data.isEmpty() && tabViewInstance.moreData) {
            val currentLoader = _showLoader.peekValue()
            if (currentLoader != null && currentLoader == 0) {
                reloadDataset()
            }
        }
    }

    /**
     * This is recomputed only when _datasetRefresh fires. Changing _tabInfo or _index alone does
     * not re-emit, so callers follow up with refreshDataset().
     */
    open val dataset: LiveData<List<Timeable>> = Transformations.map(_datasetRefresh) {
        val tabInfo = _tabInfo.peekValue() ?: return@map emptyList()
        _index.peekValue()?.let {
            sortDataset(it, tabInfo.data)
            BookableAdapter.groupTimeables(
                application,
                tabInfo.data,
                recyclerHasHeaders,
                sortBy,
            )
        } ?: emptyList()
    }

    // Lazy: a subclass that overrides dataset has not set it yet while this class initialises
    open val resultsVisibility: LiveData<Int> by lazy { Transformations.map(dataset) {
        mapResultsVisibility(it)
    } }

    open val noResultVisibility: LiveData<Int> by lazy { Transformations.map(resultsVisibility) {
        toNoResultVisibility(it)
    } }

    val noResultText: MergeableLiveData<String> = MergeableLiveData<String>().apply {
        // Recomputed when either the tab or the loading state changes. Nothing is set until both
        // have a value.
        addSource(_index) {
            updateNoResultText(resources)
        }
        addSource(_showLoader) {
            updateNoResultText(resources)
        }
    }

    // The full-screen loader is only shown while the first page loads
    open val showLoader: PeekableLiveData<Int> = r.y1(
        Transformations.map(_showLoader) {
            val tabInfo = _tabInfo.peekValue() ?: return@map 0
            if (tabInfo.pageNumber != 1) 0 else it
        },
    )

    // The pagination loader is only shown while a following page loads
    open val showPaginationLoader: PeekableLiveData<Int> = r.y1(
        Transformations.map(_showLoader) {
            mapPaginationLoader(this, it)
        },
    )

    @UiThread
    open fun onPullToRefresh(activity: Activity) {
        reloadDataset()
    }

    @UiThread
    open fun onResume(activity: Activity) {
        loadDatasetIfNecessary()
    }

    fun loadNextPage() {
        val tabIndex = _index.peekValue() ?: return
        val tabInfo = _tabInfo.peekValue() ?: return

        if (tabInfo.moreData) {
            val tInfo = _tabInfo.peekValue()
            if (tInfo != null) {
                // The page number moves forward before loading so doLoadDataset fetches the next
                // page. After page 1 this call requests page 2, and the pagination loader is shown
                // instead of the full-screen one.
                tInfo.pageNumber++
            }
            doLoadDataset(tabIndex)
        }
    }

    fun refreshDataset() {
        _datasetRefresh.value = true
    }

    /**
     * Reloads the current page from the first one, so it's not suited for Scroll's loadMore()
     */
    @UiThread
    fun reloadDataset() {
        val tabIndex = _index.peekValue() ?: return
        // Resetting puts the tab back on page 1 with no data and emits an empty dataset before the
        // first page is requested.
        resetTabInfo()
        doLoadDataset(tabIndex)
    }

    fun replaceClass(classModel: ClassModel) {
        _tabInfo.peekValue()?.run {
            data = UiUtils.replaceIf(classModel, data) { source ->
                if (source is ClassModel && source.id == classModel.id && source.countryCode == classModel.countryCode) {
                    // The replacement takes over the old item's header position so it stays under
                    // the same header.
                    classModel.headerPosition = source.headerPosition
                    return@replaceIf true
                }
                return@replaceIf false
            }.toMutableList()
            refreshDataset()
        }
    }

    /**
     * Changing the tab does not load anything by itself.
     */
    fun setIndex(index: Int) {
        _index.value = index
    }

    private fun MergeableLiveData<String>.updateNoResultText(resources: Resources) {
        val tabIndex = _index.peekValue() ?: return
        val loadingState = _showLoader.peekValue() ?: return

        val stringList: List<Int> = if (loadingState > 0) loadingStrings else noResultsStrings
        // A tab index past the end of the list falls back to the generic text. For example, with
        // two strings, tab 2 shows no_result_found.
        value = if (tabIndex < stringList.size) {
            resources.getString(stringList[tabIndex])
        } else {
            resources.getString(R.string.no_result_found)
        }
    }

    data class TabInfo(
        var data: MutableList<Timeable>,
        var pageNumber: Int = 1,
        var moreData: Boolean = true,
    )

    companion object {
        /** The no-result view shows whenever the results do not. */
        @JvmStatic
        fun toNoResultVisibility(resultsVisibility: Int?): Int = if (resultsVisibility == View.VISIBLE) View.GONE else View.VISIBLE

        @JvmStatic
        fun mapResultsVisibility(dataset: List<Timeable>?): Int =
            if (dataset.isNullOrEmpty()) View.GONE else View.VISIBLE

        @JvmStatic
        fun mapPaginationLoader(viewModel: BookableListPagerViewModel, loader: Int): Int {
            val tabInfo = viewModel._tabInfo.peekValue() ?: return 0
            return if (tabInfo.pageNumber <= 1) 0 else loader
        }

        /** noResultText's loading-state source. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun updateNoResultTextOnLoader(viewModel: BookableListPagerViewModel, liveData: MergeableLiveData<*>, resources: Resources, loader: Int?) {
            with(viewModel) { (liveData as MergeableLiveData<String>).updateNoResultText(resources) }
        }

        /** noResultText's tab index source. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun updateNoResultTextOnIndex(viewModel: BookableListPagerViewModel, liveData: MergeableLiveData<*>, resources: Resources, index: Int?) {
            with(viewModel) { (liveData as MergeableLiveData<String>).updateNoResultText(resources) }
        }
    }
}
