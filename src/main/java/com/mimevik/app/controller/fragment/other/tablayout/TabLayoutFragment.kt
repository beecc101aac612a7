/*
 * Base class for screens with a tab bar above a pager, driven by a TabLayoutViewModel subclass.
 * Subclasses provide the view model and a page fragment for each position. observeViewModel binds
 * the loader, tabs, swipeability, tab bar visibility and current position to the views. Position
 * changes pass through selectTab, which reports to the view model before moving the tab bar and
 * pager.
 */
package com.mimevik.app.controller.fragment.other.tablayout

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter as k0_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.ui.FullWidthScrollableTabLayout
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.LockableViewPager

abstract class TabLayoutFragment<VIEWMODEL : TabLayoutViewModel> : BackableNamedFragment() {

  abstract val viewModel: VIEWMODEL?

  abstract fun createPageFragment(position: Int): Fragment

  /**
   * Lazy, so it is built on first use with the child fragment manager, and its page count follows
   * the view model's tabs.
   */
  val pagerAdapter: TabPagerAdapter by lazy {
    TabPagerAdapter(childFragmentManager)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<TextView>(R.id.toolbarTitle)?.text = viewModel?.pageTitle
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Uses viewLifecycleOwner, which throws unless a view exists, so call this between onViewCreated
   * and onDestroyView.
   */
  fun observeViewModel() {
    viewModel?.run {
      showLoader.observe(viewLifecycleOwner,
                         { visibility -> view?.findViewById<LoadingBar>(R.id.loading)?.visibility = visibility })
      // Rebuilds the tabs, then sets the adapter on the pager and links tabs and pages.
      tabs.observe(viewLifecycleOwner, com.adyen.checkout.qrcode.f(8, this@TabLayoutFragment))
      tabsSwipeable.observe(viewLifecycleOwner, { tabsSwipeable ->
        view?.findViewById<LockableViewPager>(R.id.viewPager)?.swipeable = tabsSwipeable
      })
      tabLayoutVisibility.observe(viewLifecycleOwner,
                                  { visibility -> view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)?.visibility = visibility })
      currentTabPosition.observe(viewLifecycleOwner, { position -> selectTab(position) })
    }
  }

  fun selectTab(position: Int) {
    // The view model ignores an unchanged position, which ends the loop in which
    // currentTabPosition triggers selectTab, which reports the position back.
    viewModel?.onTabPositionChanged(position)
    view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)
        ?.selectTab(view?.findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)?.getTabAt(position),
            true)
    // false jumps straight to the page without a smooth scroll.
    view?.findViewById<LockableViewPager>(R.id.viewPager)?.setCurrentItem(position, false)
  }

  inner class TabPagerAdapter(fragmentManager: FragmentManager) : k0_2(fragmentManager) {

    override fun getCount(): Int {
      // Gives zero pages until tabs has a value or while there is no view model.
      return viewModel?.tabs?.peekValue()?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence {
      return ""
    }

    override fun getItem(i: Int): Fragment {
      // Each position gets a newly created page fragment.
      return createPageFragment(i)
    }
  }
}
