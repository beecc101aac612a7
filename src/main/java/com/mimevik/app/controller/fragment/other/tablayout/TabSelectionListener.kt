package com.mimevik.app.controller.fragment.other.tablayout

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.LockableViewPager
import id.e_2

class TabSelectionListener(val fragment: TabLayoutFragment<TabLayoutViewModel>) : e_2.d_2 {
  override fun b(tab: e_2.g_2?) {
    // Tabs without a position are ignored. The view model updates at once, while the pager scroll
    // is posted to run later.
    tab?.d?.let { position ->
      fragment.viewModel?.onTabPositionChanged(position)
      fragment.view?.findViewById<LockableViewPager>(R.id.viewPager)
          ?.post(ScrollToPageRunnable(fragment, position))
    }
  }

  override fun a() {
  }

  override fun c() {
  }
}
