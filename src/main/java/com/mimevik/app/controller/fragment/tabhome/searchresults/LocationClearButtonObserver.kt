/*
 * Applies each observed value to one fragment view: branch 0 sets the clear-location button's
 * visibility, and any other branch sets the filter count text.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer

import com.mimevik.app.celebrityfitness.R

class LocationClearButtonObserver(
    val fragment: HomeTabSearchResultFragment,
    val branch: Int,
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (branch) {
            0 -> {
                // A null value throws on this non-null cast, so the value must be a visibility
                // constant.
                val locationClearButton = data as Int
                (fragment.`_$_findCachedViewById`(R.id.clearLocationButton) as ImageButton?)
                    ?.visibility = locationClearButton
            }
            else -> {
                // Null is allowed here and shows empty text.
                val filterCountText = data as String?
                (fragment.`_$_findCachedViewById`(R.id.filterButtonCount) as TextView?)
                    ?.text = filterCountText
            }
        }
    }
}
