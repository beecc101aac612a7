/*
 * Branch 0 sets the time refine background from each observed drawable, and any other branch sets
 * the subtopic text color; if the view is not found, the update is skipped.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.mimevik.app.celebrityfitness.R

class TimeRefineObserver(
    val fragment: HomeTabSearchResultFragment,
    val branch: Int,
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (branch) {
            0 -> {
                // The cast allows null, so a null value removes the background.
                val relativeTimeRefine = data as Drawable?
                (fragment.`_$_findCachedViewById`(R.id.timeRefine) as LinearLayout?)
                    ?.background = relativeTimeRefine
            }
            else -> {
                // This cast is to a non-null Int, so a null value throws; the value is expected to
                // be an ARGB color int.
                val subTopicTextColor = data as Int
                (fragment.`_$_findCachedViewById`(R.id.subTopicText) as TextView?)
                    ?.setTextColor(subTopicTextColor)
            }
        }
    }
}
