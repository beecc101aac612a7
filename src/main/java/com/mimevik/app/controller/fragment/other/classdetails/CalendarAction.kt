package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import calendar.CalendarUtils

internal class CalendarAction(
    private val fragment: ClassDetailsFragment,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        // Ignored when no class model is loaded. The result returns via
        // pendingActivityResultLauncher.
        fragment.classModel?.apply {
            CalendarUtils.addToCalendar(fragment, this, fragment.pendingActivityResultLauncher)
        }
    }
}
