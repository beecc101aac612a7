/*
 * Click handler that passes the fragment, the class model captured at construction and the
 * fragment's pendingActivityResultLauncher to CalendarHelper.addToCalendar; the same model is used
 * on every click.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import com.mimevik.app.model.ClassModel
import calendar.CalendarUtils as CalendarHelper

internal class ClassDetailsFragmentSetupActionLayout constructor(
    private val fragment: ClassDetailsFragment,
    private val model: ClassModel
): (View) -> Unit {
    /**
     * Click handler; the calendar result comes back through the fragment's
     * pendingActivityResultLauncher.
     */
    override operator fun invoke(it: View) {
        CalendarHelper.addToCalendar(
            fragment,
            model,
            fragment.pendingActivityResultLauncher
        )
    }
}
