/*
 * Scroll listener that calls loadMore when the last visible item nears the end of the list, then
 * waits for the item count to grow before it calls it again. previousCount holds the count at the
 * last finished load. loading starts true, so the first data to arrive counts as a finished load.
 * Setting stopped turns the listener off.
 */
package com.mimevik.app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class EndlessScrollListener(val layoutManager: LinearLayoutManager): RecyclerView.OnScrollListener() {
    private var previousCount: Int = 0

    private val visibleThreshold = 2
    private var loading: Boolean = true
    var stopped: Boolean = false

    abstract fun loadMore()

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        if (stopped) {
            return
        }

        val itemCount = layoutManager.itemCount

        var lastVisibleItemPosition = 0
        when (val manager: Any = layoutManager) {
            is StaggeredGridLayoutManager -> {
                val into = IntArray(manager.spanCount)
                manager.findLastVisibleItemPositions(into)
                lastVisibleItemPosition = into.maxOrNull() ?: 0
            }
            else -> lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        }

        // A shrinking list resets the baseline, and an emptied one counts as loading so that its
        // next data completes the load.
        if (itemCount < previousCount) {
            previousCount = itemCount
            if (itemCount == 0) {
                loading = true
            }
        }

        // New items arrived, so the previous load has finished
        if (loading && itemCount > previousCount) {
            loading = false
            previousCount = itemCount
        }

        // Near the end of the list, so ask for more results
        if (!stopped && !loading && lastVisibleItemPosition + visibleThreshold > itemCount) {
            loadMore()
            loading = true
        }
    }
}
