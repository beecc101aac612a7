/*
 * Shows one list page of the member's booked daily passes; in this code the "index" argument only
 * picks the analytics screen. onCreateView creates the fragment-scoped view model, connects its
 * booking errors to an observer on the activity, and calls observeViewModel before it returns the
 * inflated layout.
 */
package com.mimevik.app.controller.fragment.tabhome.mypasses.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.SessionsErrorObserver
import com.mimevik.app.controller.fragment.tabhome.mypasses.HomeTabMyPassesViewModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

/** One page of the member's daily passes (upcoming, past, cancelled), chosen by the "index" argument. */
class HomeTabBookedDailyPassesListPagerFragment :
    BookableListPagerFragment<HomeTabMyPassesViewModel, TabLayoutFragment<HomeTabMyPassesViewModel>, HomeTabBookedDailyPassesListPagerViewModel>() {

    /**
     * Set in onCreateView. It stays null when the host activity is not a ParentAppCompatActivity,
     * because the run block is then skipped, and observeViewModel is not called either.
     */
    override var viewModel: HomeTabBookedDailyPassesListPagerViewModel? = null

    override val analyticsName: Analytics.Screen
        get() = when (arguments?.getInt("index") ?: 0) {
            // Index 1 picks past and index 2 picks cancelled. A missing argument reads as 0, and 0
            // or any other number reports the upcoming screen.
            1 -> Analytics.Screen.DAILY_PASS_BOOKED_PAST
            2 -> Analytics.Screen.DAILY_PASS_BOOKED_CANCELLED
            else -> Analytics.Screen.DAILY_PASS_BOOKED_UPCOMING
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity as? ParentAppCompatActivity)?.run {
            // The view model is scoped to this fragment, so each page keeps its own across
            // configuration changes. The factory receives the request queue of the VolleySingleton
            // and this fragment's resources.
            viewModel = ViewModelProvider(
                this@HomeTabBookedDailyPassesListPagerFragment,
                LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, this@HomeTabBookedDailyPassesListPagerFragment.resources)
            )[HomeTabBookedDailyPassesListPagerViewModel::class.java].apply {
                // The observer is registered with viewLifecycleOwner, so it is removed with the
                // view and not added twice when the view is rebuilt.
                bookingsRequestError.observe(viewLifecycleOwner, SessionsErrorObserver(this@run, 1))
            }
            observeViewModel()
        }
        return inflater.inflate(R.layout.fragment_bookable_list_pager, container, false)
    }
}
