/*
 * Fixes the title and the single today tab of the bookings-of-the-day screen.
 */
package com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday

import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.work.impl.a0_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.android.volley.RequestQueue as g_2

class BookingTabBookingsOfTheDayViewModel(application: Application, requestQueue: g_2, r: Resources) :
	TabLayoutViewModel(application, requestQueue, r) {
	override val pageTitle: String

	init {
		// The title and tab label come from resources, so they follow the current locale.
		pageTitle = r.getString(R.string.my_bookings_of_the_day)
		val today = r.getString(R.string.today)
		_tabs.value = a0_2.r(today)
		// The tab strip is hidden; only the today label is given to _tabs.
		_tabLayoutVisibility.value = View.GONE
	}
}
