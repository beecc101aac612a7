/*
 * Handles a tap on a club entry. When the fragment has an activity, it passes an event carrying
 * the club's name to k_2.b1, then tells the fragment the club was clicked.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import android.view.View
import com.mimevik.app.model.ClubModel

class ClubQuickSearchAction(val fragment: HomeTabMainFragment, val clubModel: ClubModel) :
  (View) -> Unit {
  override fun invoke(p: View) {
    fragment.activity?.apply {
      val bundle = Bundle().apply {
        putString("club_name", clubModel.name())
      }
      bundle.putString("value", clubModel.name())
      kotlin.jvm.internal.k_2.b1(this, "app_event_tap_next_classes_in", bundle)
    }
    // This runs even when the fragment has no activity, so in that case only the event is skipped.
    fragment.onClubClicked(clubModel)
  }
}
