/*
 * Applies each observed value to one fragment view chosen by branch: 0 colors the location text, 1
 * restyles the instructor text, and any other number sets the clear-topic button's visibility.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer

import com.mimevik.app.celebrityfitness.R

class LocationTextStyleObserver(
    val fragment: HomeTabSearchResultFragment,
    val branch: Int,
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (branch) {
            0 -> {
                // Every branch casts to a non-null Int, so a null value throws whichever view is
                // chosen; here the Int is an ARGB color.
                val locationTextColor = data as Int
                (fragment.`_$_findCachedViewById`(R.id.locationText) as TextView?)
                    ?.setTextColor(locationTextColor)
            }
            1 -> {
                // The value is a Typeface style such as Typeface.ITALIC, and the null typeface
                // keeps the default family.
                val instructorTextStyle = data as Int
                (fragment.`_$_findCachedViewById`(R.id.instructorText) as TextView?)
                    ?.setTypeface(null, instructorTextStyle)
            }
            else -> {
                val clearTopicVisibility = data as Int
                (fragment.`_$_findCachedViewById`(R.id.clearTopicButton) as ImageButton?)
                    ?.visibility = clearTopicVisibility
            }
        }
    }
}
