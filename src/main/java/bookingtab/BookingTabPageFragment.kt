/*
 * Shows one page of the bookings tab and reports it to analytics under a screen picked from its
 * "index" argument. When the view is created, it builds the page's MyBookingsListPagerViewModel
 * through a Lokalise-aware factory and points the view model's request errors at a
 * SessionsErrorObserver. It then hands over to the base pager fragment's observeViewModel. The
 * view model is only made when the host is a ParentAppCompatActivity that has an application.
 */
package bookingtab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.SessionsErrorObserver
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsListPagerViewModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

/**
 * One page of the bookings tab (upcoming, waitlist, past, cancelled), chosen by the "index"
 * argument.
 */
class BookingTabPageFragment :
    BookableListPagerFragment<TabLayoutViewModel, TabLayoutFragment<TabLayoutViewModel>, MyBookingsListPagerViewModel>() {

    /**
     * Stays null if onCreateView found no ParentAppCompatActivity host or no application.
     */
    override var viewModel: MyBookingsListPagerViewModel? = null

    /**
     * A missing argument bundle and a missing "index" both give 0, since Bundle.getInt falls back
     * to 0. Any value outside 1 to 3 also counts as the upcoming page.
     */
    override val analyticsName: Analytics.Screen
        get() = when (arguments?.getInt("index") ?: 0) {
            1 -> Analytics.Screen.BOOKINGS_WAITLIST
            2 -> Analytics.Screen.BOOKINGS_PAST
            3 -> Analytics.Screen.BOOKINGS_CANCELLED
            else -> Analytics.Screen.BOOKINGS_UPCOMING
        }

    /**
     * Builds the view model before inflating, but the layout is inflated whether or not a view
     * model was made.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as? ParentAppCompatActivity)?.run {
            // Without an application, neither the view model nor observeViewModel is set up.
            application?.let { application ->
                viewModel = ViewModelProvider(
                    this@BookingTabPageFragment,
                    LokaliseAwareViewModelFactory(
                        application,
                        VolleySingleton.getInstance(application).requestQueue,
                        this@BookingTabPageFragment.resources
                    )
                )[MyBookingsListPagerViewModel::class.java].apply {
                    // Errors are observed on the view's lifecycle, so the observer is removed when
                    // the view is destroyed, not when the fragment is.
                    bookingsRequestError.observe(viewLifecycleOwner, SessionsErrorObserver(this@run, 1))
                }
                // Runs after the assignment above, so viewModel is already set when the base class
                // observes it.
                observeViewModel()
            }
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_bookable_list_pager, container, false)
    }
}
