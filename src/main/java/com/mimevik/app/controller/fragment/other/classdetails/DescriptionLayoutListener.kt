/*
 * Shortens an overflowing class description after layout. If the description TextView has more
 * lines than the limit, the text is cut three characters before the end of the last allowed line
 * and "..." is added. The toggle button is then labelled read more and wired to
 * ToggleDescriptionClickListener with both texts. Without overflow the toggle button is hidden.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R

class DescriptionLayoutListener(
    private val fragment: ClassDetailsFragment,
    private val fullDescription: String
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * fragment.maxRetryCount acts here as the line limit. The listener removes itself at the end,
     * so it runs once even though setting the text lays out again.
     */
    override fun onGlobalLayout() {
        val hasOverflow = (fragment.view?.findViewById<TextView>(R.id.description)?.lineCount ?: 0) > fragment.maxRetryCount
        fragment.view?.findViewById<TextView>(R.id.toggleDesBtn)?.visibility = View.GONE.takeIf { !hasOverflow } ?: View.VISIBLE
        if (hasOverflow) {
            val layout = fragment.view?.findViewById<TextView>(R.id.description)?.layout
            // Example: with a limit of 3, if line index 2 ends at offset 120, the substring is 0
            // to 117 followed by "...". With no layout the end is 0, and the text becomes just
            // "...".
            val end = if (layout != null) layout.getLineEnd(fragment.maxRetryCount - 1) else 0
            var subStringIndex = end - 3
            // Clamping to 0 keeps substring from getting a negative index when the allowed lines
            // hold three characters or fewer.
            if (subStringIndex <= 0) {
                subStringIndex = 0
            }
            val shortDescription = "${fullDescription.substring(0, subStringIndex)}..."
            fragment.view?.findViewById<TextView>(R.id.description)?.text = shortDescription
            fragment.view?.findViewById<TextView>(R.id.toggleDesBtn)?.text = fragment.getString(R.string.app_class_details_read_more)
            fragment.view?.findViewById<TextView>(R.id.toggleDesBtn)?.setOnClickListener(
                ToggleDescriptionClickListener(
                    fragment,
                    fullDescription,
                    shortDescription
                )
            )
        }
        fragment.view?.findViewById<TextView>(R.id.description)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
