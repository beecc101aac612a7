/*
 * Applies an observed value to one search-field view chosen by visibilityCode: code 0 sets the
 * classRefine background from a Drawable, code 1 sets the clear-time button's visibility from an
 * Int, and any other code sets the subtopic text.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.graphics.drawable.Drawable
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R

class SearchFieldObserver(
  private val fragment: HomeTabSearchResultFragment,
  private val visibilityCode: Int
) : Observer<Any?> {

  override fun onChanged(it: Any?) {
    when (visibilityCode) {
      0 -> {
        // The cast accepts null, which clears the background, just as a null String clears the
        // text below.
        fragment.view?.findViewById<LinearLayout>(R.id.classRefine)
            ?.background = it as Drawable?
      }
      1 -> {
        fragment.view?.findViewById<ImageButton>(R.id.clearTimeButton)
            ?.visibility = it as Int
      }
      else -> {
        fragment.view?.findViewById<TextView>(R.id.subTopicText)
            ?.text = it as String?
      }
    }
  }
}
