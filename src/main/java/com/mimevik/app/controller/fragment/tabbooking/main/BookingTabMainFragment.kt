/*
 * Builds the bookings tab screen: a tab layout whose pages are BookingTabPageFragment instances,
 * plus a bottom call-to-action bar. onCreateView creates the BookingTabMainViewModel and binds its
 * bar LiveData to the bar's views. The view model then reaches the base TabLayoutFragment through
 * the viewModel accessor. Each resume passes the page title to NoAccountManager, and the lambda
 * registered on the bar in onViewCreated starts the bookings-of-the-day screen.
 */
package com.mimevik.app.controller.fragment.tabbooking.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import bookingtab.BookingTabPageFragment
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.BookingTabBookingsOfTheDayFragment
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import kotlinx.android.synthetic.main.fragment_booking_tab_main.*

class BookingTabMainFragment : TabLayoutFragment<TabLayoutViewModel>() {

    private val analyticsScreen = Analytics.Screen.BOOKINGS_MAIN

    private var mainViewModel: BookingTabMainViewModel? = null

    // <editor-fold desc="Events/Callbacks">

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // instantiate view model
        val application = activity?.application
        // Without an attached activity no view model is created, so viewModel stays null and the
        // bar is never bound.
        if (application != null) {
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            val viewModelFactory = LokaliseAwareViewModelFactory(application, requestQueue, resources)
            val viewModel = ViewModelProvider(this, viewModelFactory).get(BookingTabMainViewModel::class.java).apply {
                // The synthetic view references use safe calls because the layout is inflated only
                // at the end of this method. Values reach the views once the view lifecycle is
                // started.
                bottomCtaVisibility.observe(viewLifecycleOwner, { visibility -> bottomCTAlayout?.visibility = visibility }) // Observe via Observer
                bottomCtaText.observe(viewLifecycleOwner,{ text -> bottomCtaLabel?.text = text }) // Observe via Observer
                bottomCtaBackgroundColor.observe(viewLifecycleOwner, { color -> bottomCTAlayout?.setBackgroundColor(color) }) // Observe via Observer
                bottomCtaTextColor.observe(viewLifecycleOwner, { color -> bottomCtaLabel?.setTextColor(color) }) // Observe via Observer
                bottomCtaChevronColorFilter.observe(viewLifecycleOwner, { color -> bottomCtaChevron?.setColorFilter(color) }) // Observe via Observer
            }
            this.mainViewModel = viewModel

            // Runs after mainViewModel is assigned, so the viewModel accessor already returns this
            // instance.
            observeViewModel()
        }

        return inflater.inflate(R.layout.fragment_booking_tab_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Falls back to the generic unknown string when onCreateView found no application and
        // created no view model.
        val pageName = mainViewModel?.pageTitle ?: getString(R.string.unknown)
        NoAccountManager.redirect(this, pageName, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)

        view.findViewById<LinearLayout>(R.id.bottomCTAlayout)?.let { layout ->
            kotlin.jvm.internal.k_2.S0(layout) {
                // A new BookingTabBookingsOfTheDayFragment is created on every invocation of this
                // lambda, so no instance is reused.
                startFragment(BookingTabBookingsOfTheDayFragment())
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="Overridden accessors">

    override val showBackButton: Boolean
        get() = false

    override fun createPageFragment(position: Int): Fragment {
        return BookingTabPageFragment().apply {
            arguments = Bundle().apply {
                // Each page gets its tab position under the "index" key; for example, position 2
                // yields index 2.
                putInt("index", position)
            }
        }
    }

    // Stays null until onCreateView has created the view model, and stays null for good if that
    // step was skipped.
    override val viewModel: TabLayoutViewModel?
        get() = mainViewModel

    override val analyticsName: Analytics.Screen
        get() = analyticsScreen

    // </editor-fold>

    companion object {

        const val DEFAULT_TAB_INDEX = 0

    }
}
