/*
 * Routes each LiveData change either to the loading bar found in the fragment's profile header or
 * to the fragment's marketplace click handler. Which route is used is fixed at construction by
 * kind.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import androidx.lifecycle.Observer
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderObservers
import com.mimevik.app.model.HomeMarketPlaceTypeEnum
import app.observers.AppHelpers

// kind 0 shows loading progress; any other kind handles a marketplace selection
class HomeTabLoadingObserver(val fragment: HomeTabMainFragment, val kind: Int) : Observer<Any?> {

    override fun onChanged(it: Any?) {
        when (kind) {
            0 -> {
                val bar = ProfileHeaderObservers.ProfileHeaderHelpers.findLoadingBar(fragment)
                // If no loading bar is found, the change is dropped, not kept for later.
                if (bar != null) {
                    // The value is cast to a nullable Int, so a null value still reaches
                    // setLoadingState.
                    AppHelpers.setLoadingState(it as Int?, "it", bar)
                }
            }
            else -> {
                // The observed value must be a non-null HomeMarketPlaceTypeEnum; anything else
                // makes the cast throw.
                val marketplaceItem = it as HomeMarketPlaceTypeEnum

                fragment.onMarketplaceItemClicked(marketplaceItem)
            }
        }
    }
}
