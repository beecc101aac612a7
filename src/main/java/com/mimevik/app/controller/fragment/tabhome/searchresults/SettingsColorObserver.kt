/*
 * Colors the search-field labels from observed settings. Code 0 takes a single Int for the topic
 * hint. Any other code takes a map of per-field ViewSettingsModel and colors the hint and value
 * views of each known field.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ViewSettingsModel

class SettingsColorObserver(
  private val fragment: HomeTabSearchResultFragment,
  private val colorCode: Int
) : Observer<Any?> {

  override fun onChanged(it: Any?) {
    when (colorCode) {
      0 -> {
        fragment.view?.findViewById<TextView>(R.id.classRefineHint)
            ?.setTextColor(it as Int)
      }
      else -> {
        // Keys decide which views are recolored; unknown keys are skipped, and an empty map
        // changes nothing.
        for ((key, value) in it as Map<String, ViewSettingsModel>) {
          when (key) {
            "locationSearchFieldSettings" -> {
              // Only non-null colors are applied. The !! means this branch needs the fragment view
              // and each looked-up view to exist, or it throws.
              value.hintTextColor?.toInt()?.let { color ->
                fragment.view?.findViewById<TextView>(R.id.locationRefineHint)!!
                  .setTextColor(color)
              }
            }
            "timeSearchFieldSettings" -> {
              // The time field gets both a hint color and a value color, the latter on the same
              // timeText that FilterObserver also colors.
              value.hintTextColor?.toInt()?.let { color ->
                fragment.view?.findViewById<TextView>(R.id.timeRefineHint)!!
                  .setTextColor(color)
              }
              value.textColor?.toInt()?.let { color ->
                fragment.view?.findViewById<AppCompatTextView>(R.id.timeText)!!
                  .setTextColor(color)
              }
            }
            "topicSearchFieldSettings" -> {
              // This writes to classRefineHint, the same view that code 0 colors, so whichever
              // update runs last decides its color.
              value.hintTextColor?.toInt()?.let { color ->
                fragment.view?.findViewById<TextView>(R.id.classRefineHint)!!
                    .setTextColor(color)
              }
              value.textColor?.toInt()?.let { color ->
                fragment.view?.findViewById<TextView>(R.id.subTopicText)!!
                  .setTextColor(color)
              }
            }
            "instructorSearchFieldSettings" -> {
              // The instructor field's hint and value colors are set separately, and each is
              // skipped when null.
              value.hintTextColor?.toInt()?.let { color ->
                fragment.view?.findViewById<TextView>(R.id.instructorRefineHint)!!
                    .setTextColor(color)
              }
              value.textColor?.toInt()?.let { color ->
                fragment.view?.findViewById<TextView>(R.id.instructorText)!!
                    .setTextColor(color)
              }
            }
          }
        }
      }
    }
  }
}
