/*
 * Tells the home view model to show its loading state.
 */
package com.mimevik.app.controller.fragment.tabhome.main

class ShowLoadingAction(val fragment: HomeTabMainFragment) : () -> Unit {
  override fun invoke() {
    fragment.homeViewModel.showLoading()
  }
}
