/*
 * Scroll listener that enables the pullToRefresh layout only when the WebView's scrollY is 0.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.ViewTreeObserver
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.celebrityfitness.R

class HomeTabMainScrollListener(private val fragment: HomeTabMainFragment) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        // Returns early when the view or layout is absent, and a null WebView reads as 0.
        val pte = fragment.view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh) ?: return
        pte.isEnabled = (fragment.webView?.scrollY ?: 0) == 0
    }
}
