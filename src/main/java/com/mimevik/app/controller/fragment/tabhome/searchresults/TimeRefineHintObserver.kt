/*
 * Branch 0 sets the time refine hint's color from each observed value, and any other branch sets
 * the filter count's visibility.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.TextView

import androidx.lifecycle.Observer

import com.mimevik.app.celebrityfitness.R

class TimeRefineHintObserver(
    val fragment: HomeTabSearchResultFragment,
    val branch: Int,
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (branch) {
            0 -> {
                // Both branches cast to a non-null Int, so the source must never emit null; here
                // the Int is a color, while in the other branch it is a visibility constant.
                val timeRefineHint = data as Int
                (fragment.`_$_findCachedViewById`(R.id.timeRefineHint) as TextView?)
                    ?.setTextColor(timeRefineHint)
            }
            else -> {
                val filterCountVisibility = data as Int
                (fragment.`_$_findCachedViewById`(R.id.filterButtonCount) as TextView?)
                    ?.visibility = filterCountVisibility
            }
        }
    }
}
