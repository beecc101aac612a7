/*
 * Loads the next page of the fragment's view model when the endless scroll listener asks for more
 * items.
 */
package com.mimevik.app.controller.fragment.other.bookablelistpager

import androidx.recyclerview.widget.LinearLayoutManager
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.ui.EndlessScrollListener

class BookablePagerScrollListener(
    manager: LinearLayoutManager,
    val fragment: BookableListPagerFragment<*, *, *>,
) : EndlessScrollListener(manager) {
    override fun loadMore() {
        // Does nothing while the fragment has no view model.
        fragment.viewModel
            ?.run {
                loadNextPage()
            }
    }
}
