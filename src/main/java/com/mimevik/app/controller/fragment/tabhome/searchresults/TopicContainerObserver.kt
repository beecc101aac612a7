/*
 * Applies each observed value to one fragment view chosen by branch: 0 colors the location refine
 * hint, 1 colors the instructor text, and any other number sets the topic container's visibility.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.mimevik.app.celebrityfitness.R

class TopicContainerObserver(
    val fragment: HomeTabSearchResultFragment,
    val branch: Int,
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (branch) {
            0 -> {
                // All three branches cast to a non-null Int, so a null value throws; colors are
                // ARGB ints such as Color.GRAY, not resource ids.
                val tvLocationRefine = data as Int
                (fragment.`_$_findCachedViewById`(R.id.locationRefineHint) as TextView?)
                    ?.setTextColor(tvLocationRefine)
            }
            1 -> {
                val instructorTextColor = data as Int
                (fragment.`_$_findCachedViewById`(R.id.instructorText) as TextView?)
                    ?.setTextColor(instructorTextColor)
            }
            else -> {
                val topicContainerVisibility = data as Int
                (fragment.`_$_findCachedViewById`(R.id.topicContainer) as LinearLayout?)
                    ?.visibility = topicContainerVisibility
            }
        }
    }
}
