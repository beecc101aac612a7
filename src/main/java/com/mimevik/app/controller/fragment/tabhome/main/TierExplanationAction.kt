/*
 * When the fragment has an activity, this shows a tier explanation dialog. The dialog's callback
 * asks the fragment to track its screen.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View
import com.mimevik.app.controller.dialog.TierExplanationDialog

class TierExplanationAction(val fragment: HomeTabMainFragment) : (View) -> Unit {
  override fun invoke(p: View) {
    fragment.activity?.apply {
      val tierExplanationDialog = TierExplanationDialog(this) { fragment.trackScreen() }
      tierExplanationDialog.show()
    }
  }
}
