/*
 * Scroll listener that enables pull-to-refresh only while the fragment's WebView sits at the top.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.ViewTreeObserver
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.celebrityfitness.R

class HomeTabMainPullRefreshListener(private val fragment: HomeTabMainFragment) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        val swipeRefreshLayout = fragment.view
            ?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // A missing WebView counts as scroll 0, which leaves refresh enabled.
        swipeRefreshLayout?.isEnabled = (fragment.webView?.scrollY ?: 0) == 0
    }
}
