/*
 * Builds an insert intent for the system calendar, filled with a class's start, end and name, and
 * starts it through a launcher the caller registered.
 */
package calendar

import android.content.Intent
import android.provider.CalendarContract
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.mimevik.app.model.ClassModel

/**
 * Opens the system calendar's new-event screen for a class, filled with its times and name.
 */
object CalendarUtils {

    fun addToCalendar(fragment: Fragment, model: ClassModel, launcher: ActivityResultLauncher<Intent>) {
        // The result goes to the callback registered with the launcher. ACTION_INSERT on
        // Events.CONTENT_URI opens the event editor, which prefills itself from these extras.
        launcher.launch(
            Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, model.startTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, model.endTime())
                .putExtra(CalendarContract.Events.TITLE, model.name())
        )
    }
}
