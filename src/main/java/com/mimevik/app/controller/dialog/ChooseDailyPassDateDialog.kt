/*
 * Lets the user pick a daily pass date from now up to fourteen days ahead, then passes the chosen
 * day to onDateSelected as epoch milliseconds and dismisses. The picker's range is set once in
 * init, and the continue button reads the picker's year, month and day at the moment it is tapped.
 */
package com.mimevik.app.controller.dialog

import android.widget.DatePicker
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import java.util.Calendar
import java.util.Date

class ChooseDailyPassDateDialog(
    activity: FragmentActivity?,
    val title: String?,
    val onDateSelected: ((Long) -> Unit)?,
    dismissCallback: (() -> Unit)?
) : BaseDialog(activity, dismissCallback) {

    init {
        val today = Date()

        findViewById<DatePicker>(R.id.dailyPassDatePicker)!!.apply {
            val max2WeeksCalendar = Calendar.getInstance().apply {
                time = today
                add(Calendar.DATE, 14)
            }
            // maxDate is today plus 14 calendar days at the current time of day.
            maxDate = max2WeeksCalendar.time.time
        }
        // Today, less a 5 second margin
        findViewById<DatePicker>(R.id.dailyPassDatePicker)!!.minDate = today.time - 5000

        findViewById<AnimatedButton>(R.id.continueButton)!!.setOnClickListener {
            val picker = findViewById<DatePicker>(R.id.dailyPassDatePicker)!!
            // Only the date fields are set, so the result keeps the time of day of the tap:
            // picking the 10th at 15:30 gives the 10th at 15:30 local time. DatePicker months are
            // zero-based, like Calendar's.
            val selected = Calendar.getInstance().apply {
                set(picker.year, picker.month, picker.dayOfMonth)
            }
            onDateSelected?.invoke(selected.timeInMillis)
            dismiss()
        }
    }

    override val screen get() = Analytics.Screen.DIALOG_DAILY_PASS_CHOOSE_DATE
    override fun inflateLayout() = setContentView(R.layout.dialog_choose_daily_pass_date)
}
