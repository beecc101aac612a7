/*
 * When a tab is selected, reports its position to the view model and posts a page change to the
 * pager's queue so it runs after the current tab event; unselect and reselect are ignored.
 */
package com.mimevik.app.controller.fragment.other.tablayout

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.LockableViewPager
import com.google.android.material.tabs.TabLayout as e_2

class TabSelectionListener(val fragment: TabLayoutFragment<*>) : e_2.OnTabSelectedListener {
  override fun onTabSelected(tab: e_2.Tab?) {
    tab?.position?.let { position ->
      fragment.viewModel?.onTabPositionChanged(position)
      fragment.view?.findViewById<LockableViewPager>(R.id.viewPager)
          ?.post(ScrollToPageRunnable(fragment, position))
    }
  }

  override fun onTabUnselected(tab: e_2.Tab?) {
  }

  override fun onTabReselected(tab: e_2.Tab?) {
  }
}
