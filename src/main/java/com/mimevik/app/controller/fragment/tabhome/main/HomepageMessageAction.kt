/*
 * Forwards a homepage message click, with its position and flag unchanged, to the profile header
 * view model.
 */
package com.mimevik.app.controller.fragment.tabhome.main

class HomepageMessageAction(val fragment: HomeTabMainFragment) :
  (Int, Boolean) -> Unit {
  override fun invoke(
    p1: Int,
    p2: Boolean
  ) {
    fragment.profileHeaderViewModel.homepageMessageItemClickAction(p1, p2)
  }
}
