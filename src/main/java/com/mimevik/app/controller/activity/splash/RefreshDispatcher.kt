package com.mimevik.app.controller.activity.splash

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.PersonalDetailsFragment
import pipeline.Pipeline
import sync.SyncGuard

/**
 * Pull-to-refresh listener whose handler is chosen by [caseIndex]; also runs
 * as a guarded section over a [Pipeline] held in [target].
 */
class RefreshDispatcher(
    val caseIndex: Int,
    val target: Any,
) : SwipeRefreshLayout.OnRefreshListener, SyncGuard.Section {
    override fun onRefresh() {
        // Index 0, and any index other than 1 and 2, goes to the personal-details handler.
        when (caseIndex) {
            1 -> {
                val fragment = target as BookableListPagerFragment<*, *, *>
                fragment.activity?.let { fragment.viewModel?.onPullToRefresh(it) }
                // The spinner is cleared as soon as onPullToRefresh returns, not when any reload
                // it starts completes.
                fragment.view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false
            }
            2 -> {
                (target as HomeTabMainFragment).onPullToRefresh()
            }
            else -> {
                PersonalDetailsFragment.onRefreshFinished(target as PersonalDetailsFragment)
            }
        }
    }

    // Hands every item loaded from the source to the sink.
    override fun run(): Any? {
        // caseIndex is ignored here. When used as a section, target must be a Pipeline.
        val pipeline = target as Pipeline
        pipeline.source.loadAll().forEach { item ->
            pipeline.sink.schedule(item, 1)
        }
        // The section always yields null.
        return null
    }
}
