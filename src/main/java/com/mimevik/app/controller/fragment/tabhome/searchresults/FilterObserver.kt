/*
 * Applies an observed Int to the fragment's view according to colorCode: code 0 sets the time
 * text's color, and any other code sets the filter button icon's visibility.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R

class FilterObserver(
  private val fragment: HomeTabSearchResultFragment,
  private val colorCode: Int
) : Observer<Any?> {

  override fun onChanged(it: Any?) {
    when (colorCode) {
      0 -> {
        fragment.view?.findViewById<AppCompatTextView>(R.id.timeText)
            ?.setTextColor(it as Int)
      }
      else -> {
        fragment.view?.findViewById<ImageButton>(R.id.filterButtonIcon)
            ?.visibility = it as Int
      }
    }
  }
}
