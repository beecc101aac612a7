/*
 * Forwards a carousel item position, unchanged, to the home view model's click handler.
 */
package com.mimevik.app.controller.fragment.tabhome.main

class CarouselItemClickAction(val fragment: HomeTabMainFragment) :
  (Int) -> Unit {
  override fun invoke(p: Int) {
    fragment.homeViewModel.carouselItemClickAction(p)
  }
}
