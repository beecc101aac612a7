/*
 * Holds tab screen state in mutable PostableLiveData fields that are exposed as read-only
 * PeekableLiveData. The tab bar starts visible and swipeable, with position 0 and a showLoader
 * value of 0. Subclasses fill _tabs and provide pageTitle.
 */
package com.mimevik.app.controller.fragment.other.tablayout

import android.app.Application
import android.content.res.Resources
import android.view.View
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue as g_2

abstract class TabLayoutViewModel(application: Application, val requestQueue: g_2, r: Resources) : LokaliseAwareAndroidViewModel(application, r) {

  open val _tabs = PostableLiveData<List<String>>()
  open val _tabLayoutVisibility = PostableLiveData<Int>().apply { value = View.VISIBLE }
  val _tabsSwipeable = PostableLiveData<Boolean>().apply { value = true }
  val _reloadPagerFragments = PostableLiveData<Boolean>()
  val _currentTabPosition = PostableLiveData<Int>().apply { value = 0 }
  val _showLoader = PostableLiveData<Int>().apply { value = 0 }

  val reloadPagerFragments: PeekableLiveData<Boolean> = _reloadPagerFragments
  val showLoader: PeekableLiveData<Int> = _showLoader
  val currentTabPosition: PeekableLiveData<Int> = _currentTabPosition
  /**
   * Lazy because _tabLayoutVisibility is open: a subclass override is not yet initialised while
   * this base constructor runs.
   */
  val tabLayoutVisibility: PeekableLiveData<Int> by lazy {
    _tabLayoutVisibility
  }

  /**
   * Lazy for the same reason, since _tabs is open.
   */
  val tabs: PeekableLiveData<List<String>> by lazy { _tabs }

  val tabsSwipeable: PeekableLiveData<Boolean> = _tabsSwipeable

  fun onTabPositionChanged(position: Int) {
    // Skipping equal positions avoids re-emitting to observers that would call selectTab again.
    if (_currentTabPosition.peekValue() != position) {
      _currentTabPosition.value = position
    }
  }

  abstract val pageTitle: String?
}
