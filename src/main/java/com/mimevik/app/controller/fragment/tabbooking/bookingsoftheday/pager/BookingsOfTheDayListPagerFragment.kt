/*
 * Shows the bookings-of-the-day list pager on top of the shared bookable list pager base.
 * onCreateView builds the fragment-scoped view model through a factory, hooks its error stream to
 * an observer tied to the view lifecycle, then starts observeViewModel, all before inflating the
 * pager layout. While the base class keeps the receiver registered, local broadcasts named
 * classBooked or classCanceled make the view model reload its dataset.
 */
package com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.BookingTabBookingsOfTheDayFragment
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.BookingTabBookingsOfTheDayViewModel
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.SessionsErrorObserver
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

class BookingsOfTheDayListPagerFragment : BookableListPagerFragment<BookingTabBookingsOfTheDayViewModel, BookingTabBookingsOfTheDayFragment, BookingsOfTheDayListPagerViewModel>() {

    override var viewModel: BookingsOfTheDayListPagerViewModel? = null

    override val analyticsName: Analytics.Screen = Analytics.Screen.BOOKINGS_OF_THE_DAY

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        (activity as? ParentAppCompatActivity)?.run {
            // When the host is not a ParentAppCompatActivity or has no application, no view model
            // is built, viewModel stays null and only the layout is inflated.
            application?.let { application ->

                viewModel = ViewModelProvider(
                    this@BookingsOfTheDayListPagerFragment,
                    LokaliseAwareViewModelFactory(
                        application,
                        VolleySingleton.getInstance(application).requestQueue,
                        this@BookingsOfTheDayListPagerFragment.resources
                    )
                )[BookingsOfTheDayListPagerViewModel::class.java].apply {
                    loadBookingsOfTheDayError.observe(
                        viewLifecycleOwner,
                        SessionsErrorObserver(
                            this@run,
                            1
                        )
                    )
                }

                observeViewModel()
            }
        }

        return inflater.inflate(
            R.layout.fragment_bookable_list_tab_pager,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * One receiver instance serves both actions, and this same reference is what lets
     * unregisterClassLoadedReceiver remove it.
     */
    private val reloadReceiver = ReloadReceiver()

    override fun registerClassLoadedReceiver() {
        super.registerClassLoadedReceiver()
        // Any exception while registering is printed and swallowed, so a failure leaves the list
        // without broadcast reloads instead of crashing the screen.
        try {
            activity?.let {
                LocalBroadcastManager.getInstance(it).run {
                    /**
                     * register receiver
                     */
                    registerReceiver(reloadReceiver, IntentFilter("classBooked"))
                    // Registering the same receiver again adds a second filter to it, and the
                    // single unregisterReceiver call below removes both.
                    registerReceiver(reloadReceiver, IntentFilter("classCanceled"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun unregisterClassLoadedReceiver() {
        super.unregisterClassLoadedReceiver()
        // Uses the same print-and-swallow handling as registration, and with no activity attached
        // nothing is unregistered.
        try {
            activity?.let {
                LocalBroadcastManager.getInstance(it).run {
                    /**
                     * unregister receiver
                     */
                    unregisterReceiver(reloadReceiver)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class ReloadReceiver : BroadcastReceiver() {

        /**
         * reload when receiving broadcast
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            // Does nothing while viewModel is null, for example when the host activity was not a
            // ParentAppCompatActivity.
            viewModel?.reloadDataset()
        }
    }
}
