/*
 * Switches the class description between its full and truncated text. The button's current label
 * decides the direction: "read more" shows the full text and changes the label to "read less", and
 * any other label does the reverse, so the label and the text stay in step.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R

class ToggleDescriptionClickListener(
    private val fragment: ClassDetailsFragment,
    private val originalDescription: String,
    private val truncatedDescription: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The comparison is against the localised string, so the label must be set from that same
        // resource for the toggle to work.
        val isReadMore =
            fragment.view?.findViewById<TextView>(R.id.toggleDesBtn)?.text ==
                fragment.getString(R.string.app_class_details_read_more)
        fragment.view?.findViewById<TextView>(R.id.toggleDesBtn)?.text =
            fragment.getString(
                if (isReadMore) {
                    R.string.app_class_details_read_less
                } else {
                    R.string.app_class_details_read_more
                }
            )
        fragment.view?.findViewById<TextView>(R.id.description)?.setText(
            if (isReadMore) originalDescription else truncatedDescription
        )
    }
}
