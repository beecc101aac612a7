package com.adyen.checkout.card

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment

/** Pull-to-refresh listener whose handler is chosen by [kind], acting on [target]. */
class p(val kind: Int, val target: Any) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        when (kind) {
            2 -> {
                val fragment = target as ChallengeTabMainFragment
                fragment.viewModel?.loadAllData()
                // The spinner is cleared at once, not when the reload completes.
                fragment.view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false
            }
        }
    }
}
