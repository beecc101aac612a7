/*
 * Prepares a CompactInstructorView for a LinearLayout with width -1 (match parent), height -2
 * (wrap content) and clipping turned off.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.widget.LinearLayout
import com.mimevik.app.ui.CompactInstructorView

internal object InstructorLayoutAction : Function1<CompactInstructorView, Unit> {
    override fun invoke(view: CompactInstructorView) {
        view.layoutParams = LinearLayout.LayoutParams(-1, -2)
        view.clipToPadding = false
        view.clipChildren = false
    }
}
