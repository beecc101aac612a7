/*
 * Completes a date-then-time pick: writes the chosen 24-hour hour and minute into the calendar
 * that already holds the chosen date, then hands that same calendar to the view model.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.app.TimePickerDialog
import android.widget.TimePicker
import java.util.Calendar

class TimeSetListener(
  private val calendar: Calendar,
  private val viewModel: HomeTabSearchResultViewModel
) :
    TimePickerDialog.OnTimeSetListener {

  override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    viewModel.onSelectTime(calendar)
  }
}
