/*
 * Forwards a marketplace item position to the home view model's click handler.
 */
package com.mimevik.app.controller.fragment.tabhome.main

class MarketplaceItemClickAction(val fragment: HomeTabMainFragment) : (Int) -> Unit {
  override fun invoke(p: Int) {
    fragment.homeViewModel.marketPlaceItemClickAction(p)
  }
}
