/*
 * Applies each observed value to one fragment view chosen by branch: 0 sets the location refine
 * background, 1 sets the instructor refine hint color, and any other number sets the subtopic
 * text's visibility.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.mimevik.app.celebrityfitness.R

class LocationRefineObserver(
    val fragment: HomeTabSearchResultFragment,
    val branch: Int,
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (branch) {
            0 -> {
                val layoutLocationRefine = data as Drawable?
                (fragment.`_$_findCachedViewById`(R.id.locationRefine) as LinearLayout?)
                    ?.background = layoutLocationRefine
            }
            1 -> {
                // The value is a packed ARGB color int, not a color resource id, and a null value
                // throws on this cast.
                val instructorRefineHintColor = data as Int
                (fragment.`_$_findCachedViewById`(R.id.instructorRefineHint) as TextView?)
                    ?.setTextColor(instructorRefineHintColor)
            }
            else -> {
                // The value must be a non-null visibility constant such as View.VISIBLE.
                val subTopicVisibility = data as Int
                (fragment.`_$_findCachedViewById`(R.id.subTopicText) as TextView?)
                    ?.visibility = subTopicVisibility
            }
        }
    }
}
