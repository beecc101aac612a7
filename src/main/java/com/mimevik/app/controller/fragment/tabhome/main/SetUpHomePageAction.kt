/*
 * Sets up the feature-flag views on the captured view, but only while the fragment is still added.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View

class SetUpHomePageAction(val fragment: HomeTabMainFragment, val view: View) :
  () -> Unit {
  override fun invoke() {
    if (fragment.isAdded) {
      fragment.setupFeatureFlagViews(view)
    }
  }
}
