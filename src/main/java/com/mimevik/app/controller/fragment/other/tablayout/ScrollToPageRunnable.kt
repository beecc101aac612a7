/*
 * Moves a tab fragment's pager to a fixed page when run, doing nothing if the fragment has no view
 * or pager.
 */
package com.mimevik.app.controller.fragment.other.tablayout

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.LockableViewPager

class ScrollToPageRunnable(val fragment: TabLayoutFragment<*>, val page: Int) : Runnable {
  override fun run() {
    fragment.view?.findViewById<LockableViewPager>(R.id.viewPager)?.setCurrentItem(page)
  }
}
