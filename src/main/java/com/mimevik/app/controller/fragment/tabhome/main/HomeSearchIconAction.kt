/*
 * When the fragment has an activity, this opens a search screen of the default type with the home
 * fragment as its target. It then passes a tap event with an empty bundle to k_2.b1.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import android.view.View
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment

class HomeSearchIconAction(val fragment: HomeTabMainFragment) : (View) -> Unit {
  override fun invoke(p: View) {
    fragment.activity?.apply {
      val bundle = Bundle()

      val fm = fragment

      val type = HomeTabSearchFragment.Companion.SearchType.DEFAULT
      val dialog = HomeTabSearchFragment()

      val bundleOut = Bundle()
      bundleOut.apply {
        putSerializable("searchType", type)
        putBoolean("false", false)
      }
      dialog.arguments = bundleOut

      // Request code 1 lets the search screen send its results back to this fragment.
      dialog.setTargetFragment(fm, 1)

      fm.startFragment(dialog)
      kotlin.jvm.internal.k_2.b1(this, "app_event_tap_home_search_icon", bundle)
    }
  }
}
