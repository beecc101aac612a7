/*
 * Hides the error view, then sets up the web view again, but only when a view was captured.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View

class InitRetryAction(val fragment: HomeTabMainFragment, val view: View?) :
  (View) -> Unit {
  override fun invoke(p: View) {
    fragment.updateErrorView(false)
    view?.let { fragment.setupWebview(it) }
  }
}
