/*
 * Applies an observed value according to styleCode: code 0 sets the time text to a String?, and
 * any other code applies an Int typeface style to the subtopic text, passing null as the typeface.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R

class SubTopicObserver(
  private val fragment: HomeTabSearchResultFragment,
  private val styleCode: Int
) : Observer<Any?> {

  override fun onChanged(it: Any?) {
    when (styleCode) {
      0 -> {
        fragment.view?.findViewById<AppCompatTextView>(R.id.timeText)
          ?.text = it as String?
      }
      else -> {
        fragment.view?.findViewById<TextView>(R.id.subTopicText)
          ?.setTypeface(null, it as Int)
      }
    }
  }
}
