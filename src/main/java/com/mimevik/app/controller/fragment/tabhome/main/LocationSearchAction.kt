/*
 * Opens a search screen set to refine by location from the home fragment. Before that, when an
 * activity exists, it passes an event with an empty bundle to k_2.b1.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import android.view.View
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment

class LocationSearchAction(val fragment: HomeTabMainFragment) : (View) -> Unit {
  override fun invoke(p: View) {
    fragment.activity?.apply {
      kotlin.jvm.internal.k_2.b1(this, "app_event_tap_next_classes_in", Bundle())
    }
    fragment.startFragment(HomeTabSearchFragment.newInstance(HomeTabSearchFragment.Companion.SearchType.REFINE_BY_LOCATION,
      fragment))
  }
}
