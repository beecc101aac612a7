/*
 * Tab-layout screen listing the member's bookings of the day, with a back button and an info
 * action. onCreateView builds the view model through the Lokalise-aware factory, and each tab page
 * is a BookingsOfTheDayListPagerFragment that gets its position as an argument. onViewCreated
 * wires the back button to the activity's back dispatcher and the info icon to an InfoDialog.
 * onResume passes the page title to NoAccountManager.redirect.
 */
package com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.InfoDialog
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager.BookingsOfTheDayListPagerFragment
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2

class BookingTabBookingsOfTheDayFragment : TabLayoutFragment<BookingTabBookingsOfTheDayViewModel>() {
	override var viewModel: BookingTabBookingsOfTheDayViewModel? = null
	/**
	 * Tells the base TabLayoutFragment to show its back button.
	 */
	override val showBackButton = true

	/**
	 * Each page receives its tab position under the key index; for example, tab 0 creates a pager
	 * fragment with index 0.
	 */
	override fun createPageFragment(position: Int): Fragment {
		val fragment = BookingsOfTheDayListPagerFragment()
		val args = Bundle()
		args.putInt("index", position)
		fragment.setArguments(args)
		return fragment
	}

	override val analyticsName: Analytics.Screen get() {
		return Analytics.Screen.BOOKINGS_OF_THE_DAY
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val activity = activity
		if (activity != null && activity.application != null) {
			viewModel = ViewModelProvider(this,
				LokaliseAwareViewModelFactory(activity.application,
					VolleySingleton.getInstance(activity.application).requestQueue, resources
				))[BookingTabBookingsOfTheDayViewModel::class.java]
			observeViewModel()
		}
		return inflater.inflate(R.layout.fragment_booking_tab_bookings_of_the_day, container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume, and falls back to the unknown string when no view model was
		// created.
		NoAccountManager.redirect(this, viewModel?.pageTitle ?: getString(R.string.unknown), false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val backButton: ImageButton? = requireView().findViewById(R.id.backButton)
		if (backButton != null) {
			// The lambda passed with the back button forwards to the activity's
			// onBackPressedDispatcher, if the fragment is still attached.
			k_2.S0(backButton) {
				val activity = activity
				if (activity != null) {
					val onBackPressedDispatcher = activity.onBackPressedDispatcher
					onBackPressedDispatcher?.onBackPressed()
				}
			}
		}
		val iconAction: ImageButton? = requireView().findViewById(R.id.iconAction)
		iconAction?.setVisibility(View.VISIBLE)
		// This lookup returns the same iconAction view that was made visible above.
		val infoButton: ImageButton? = requireView().findViewById(R.id.iconAction)
		if (infoButton != null) {
			k_2.S0(infoButton) {
				val activity = activity
				if (activity != null) {
					// The lambda given to the dialog calls trackScreen on this fragment.
					val dialog = InfoDialog(
						0,
						activity
					) { trackScreen() }
					dialog.show()
				}
			}
		}
	}
}
