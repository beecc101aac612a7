/*
 * Handles a tap on an instructor entry. When the fragment has an activity, it passes an event
 * carrying the instructor's name to k_2.b1, then tells the fragment the instructor was clicked.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import android.view.View
import com.mimevik.app.model.InstructorModel

class InstructorQuickSearchAction(val fragment: HomeTabMainFragment, val instructorModel: InstructorModel) :
  (View) -> Unit {
  override fun invoke(p: View) {
    fragment.activity?.apply {
      val bundle = Bundle().apply {
        putString("instructor_name", instructorModel.name())
      }
      bundle.putString("value", instructorModel.name())
      kotlin.jvm.internal.k_2.b1(this, "app_event_tap_next_classes_by", bundle)
    }
    // This runs even when the fragment has no activity, so in that case only the event is skipped.
    fragment.onInstructorClicked(instructorModel)
  }
}
