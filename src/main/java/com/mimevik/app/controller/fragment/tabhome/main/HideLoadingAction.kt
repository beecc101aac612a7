/*
 * Hides the loading state first, then asks the fragment to refresh all data.
 */
package com.mimevik.app.controller.fragment.tabhome.main

class HideLoadingAction(val fragment: HomeTabMainFragment) : () -> Unit {
  override fun invoke() {
    fragment.homeViewModel.hideLoading()
    fragment.refreshAllData()
  }
}
