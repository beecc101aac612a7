/*
 * Applies each observed value to one view of the search-result fragment, chosen by the
 * constructor's branch: 0 sets the club icon's visibility, 1 sets the instructor refine
 * background, and any other number, such as 2 or -1, sets the topic text.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.mimevik.app.celebrityfitness.R

class ClubIconTopicTextObserver(
    val fragment: HomeTabSearchResultFragment,
    val branch: Int,
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (branch) {
            0 -> {
                // This cast is to a non-null Int, so a null value throws here; this branch needs a
                // visibility constant such as View.GONE.
                val clubIcon = data as Int
                (fragment.`_$_findCachedViewById`(R.id.locationClubIcon) as ImageView?)
                    ?.visibility = clubIcon
            }
            1 -> {
                val instructorRefineBackground = data as Drawable?
                (fragment.`_$_findCachedViewById`(R.id.instructorRefine) as LinearLayout?)
                    ?.background = instructorRefineBackground
            }
            else -> {
                val topicText = data as String?
                (fragment.`_$_findCachedViewById`(R.id.topicText) as TextView?)
                    ?.text = topicText
            }
        }
    }
}
