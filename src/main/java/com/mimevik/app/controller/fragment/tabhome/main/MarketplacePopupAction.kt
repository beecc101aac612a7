/*
 * Passes the marketplace type chosen in a popup straight to the fragment's marketplace click
 * handler.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.model.HomeMarketPlaceTypeEnum

class MarketplacePopupAction(val fragment: HomeTabMainFragment) : (HomeMarketPlaceTypeEnum) -> Unit {
  override fun invoke(action: HomeMarketPlaceTypeEnum) {
    fragment.onMarketplaceItemClicked(action)
  }
}
