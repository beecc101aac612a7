/*
 * Applies each observed value to one fragment view, chosen by the constructor's branch: 0 restyles
 * the location text, 1 sets the instructor text, and any other number sets the club icon image; if
 * the view is not found, the safe call skips the update.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.mimevik.app.celebrityfitness.R

class InstructorTextObserver(
    val fragment: HomeTabSearchResultFragment,
    val branch: Int,
) :
    Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (branch) {
            0 -> {
                // The value must be a non-null Typeface style such as Typeface.BOLD; passing a
                // null typeface gives the default family in that style.
                val locationTextStyle = data as Int
                (fragment.`_$_findCachedViewById`(R.id.locationText) as TextView?)
                    ?.setTypeface(null, locationTextStyle)
            }
            1 -> {
                val instructorText = data as String?
                (fragment.`_$_findCachedViewById`(R.id.instructorText) as TextView?)
                    ?.text = instructorText
            }
            else -> {
                val clubIconDrawable = data as Drawable?
                (fragment.`_$_findCachedViewById`(R.id.locationClubIcon) as ImageView?)
                    ?.setImageDrawable(clubIconDrawable)
            }
        }
    }
}
