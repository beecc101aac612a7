/*
 * Asks the home fragment to track its screen when invoked.
 */
package com.mimevik.app.controller.fragment.tabhome.main

class TrackScreenAction(val fragment: HomeTabMainFragment) : () -> Unit {
  override fun invoke() {
    fragment.trackScreen()
  }
}
