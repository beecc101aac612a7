/*
 * Forwards an observed value according to styleCode: code 0 applies it as an Int typeface style to
 * the fragment's time text, and any other code passes it as a Boolean to the view model's
 * config-changed update.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R

class ConfigChangeObserver(
  private val fragment: HomeTabSearchResultFragment,
  private val styleCode: Int
) : Observer<Any?> {

  override fun onChanged(it: Any?) {
    when (styleCode) {
      0 -> {
        fragment.view?.findViewById<AppCompatTextView>(R.id.timeText)?.setTypeface(null, it as Int)
      }
      else -> {
        fragment.viewModel?.updateConfigChanged(it as Boolean)
      }
    }
  }
}
