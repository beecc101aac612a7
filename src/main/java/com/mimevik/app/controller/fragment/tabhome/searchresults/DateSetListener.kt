/*
 * Handles the date chosen in a date picker by opening a 24-hour time picker that starts at
 * currentCalendar's hour and minute. The chosen date travels in a new calendar to TimeSetListener,
 * which completes the selection.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.widget.DatePicker
import androidx.appcompat.view.ContextThemeWrapper
import com.mimevik.app.celebrityfitness.R
import java.util.Calendar

class DateSetListener(
  private val viewModel: HomeTabSearchResultViewModel,
  private val context: Context,
  private val currentCalendar: Calendar
) :
    DatePickerDialog.OnDateSetListener {

  override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
    // DatePicker reports months zero-based, like Calendar.MONTH, so the month is set unchanged;
    // hour and minute are left for the time picker.
    val calendar = viewModel.newTimezonedCalendar().apply {
      set(Calendar.YEAR, year)
      set(Calendar.MONTH, month)
      set(Calendar.DAY_OF_MONTH, day)
    }
    TimePickerDialog(
        ContextThemeWrapper(context, R.style.SpinnerTimePicker), TimeSetListener(calendar, viewModel),
        currentCalendar[Calendar.HOUR_OF_DAY], currentCalendar[Calendar.MINUTE], true
    ).show()
  }
}
