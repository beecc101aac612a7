/*
 * Branch 0 writes observed strings into the location text, and any other branch sets the
 * clear-instructor button's visibility; if the view is not found, the update is skipped.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer

import com.mimevik.app.celebrityfitness.R

/**
 * Observer that applies observed values to views of [HomeTabSearchResultFragment];
 * [branch] selects which view is updated.
 */

class LocationTextObserver(
    val fragment: HomeTabSearchResultFragment,
    val branch: Int,
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (branch) {
            0 -> {
                // The cast allows null, so a null value shows empty text.
                val locationText = data as String?
                (fragment.`_$_findCachedViewById`(R.id.locationText) as TextView?)
                    ?.text = locationText
            }
            else -> {
                // A null value throws on this non-null cast, so this branch needs a visibility
                // constant.
                val clearInstructorVisibility = data as Int
                (fragment.`_$_findCachedViewById`(R.id.clearInstructorButton) as ImageButton?)
                    ?.visibility = clearInstructorVisibility
            }
        }
    }
}
