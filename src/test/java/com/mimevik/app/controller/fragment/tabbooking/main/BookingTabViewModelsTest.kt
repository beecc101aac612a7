/*
 * Drives the booking tab through a signed-in app start, and checks one view model built on its
 * own. openBookingTab signs in as alice, starts the app, picks bookings in the bottom bar, and
 * waits until the tab is resumed and shows "Body Pump". The two UI tests then read the screen
 * through texts, which walks only views that are shown. The third test signs in as tarn and checks
 * BookingTabMainViewModel's outputs without any screen.
 */
package com.mimevik.app.controller.fragment.tabbooking.main

import com.mimevik.app.BackendTest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import bookingtab.BookingTabPageFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.mimevik.app.AppStartTest
import com.mimevik.app.ApplicationClass
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.RefundInfoDialog
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.BookingTabBookingsOfTheDayFragment
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The booking tab: the member's bookings by tab, and today's bookings against the country's limit. */
class BookingTabViewModelsTest : BackendTest() {

    /**
     * A getter, so each read fetches the request queue from VolleySingleton again.
     */
    private val queue get() = VolleySingleton.getInstance(app).requestQueue

    @Test
    fun myBookingsTabListsEachTabAndACancelledOneOpensItsRefund() {
        val tab = openBookingTab()
        // the tab strip holds the four lists, each filled from the backend's bookings of alice
        val pages = tab.childFragmentManager.fragments.filterIsInstance<BookingTabPageFragment>()
            .associateBy { it.requireArguments().getInt("index") }
        // associateBy keys each page by its "index" argument, so pages that share an index
        // collapse into one entry. Four entries therefore means four distinct indices.
        assertEquals(4, pages.size)
        // Reads page i's visible texts afresh on each call, so the wait and the asserts see the
        // list as it is at that moment. pages[i]!! fails if no page has that index.
        val rows = { i: Int -> texts(pages[i]!!.requireView()) }
        settle { "Spin Express" in rows(0) && "Yoga Flow" in rows(2) && "Body Pump" in rows(3) }
        // The row texts are the failure message, so a failing run shows what the page did hold.
        assertTrue(rows(0).toString(), "Spin Express" in rows(0))
        // past bookings read newest first
        assertTrue(rows(2).toString(), "Yoga Flow" in rows(2))
        assertTrue(rows(3).toString(), "Body Pump" in rows(3))
        tab.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select()
        // The block is always false, so this wait cannot end on a met condition. It only gives the
        // tab selection time to reach the pager before currentItem is read.
        settle(10) { false }
        assertEquals(3, tab.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)
        // a cancelled booking opens its refund information
        val cancelled = pages[3]!!.requireView().findViewById<RecyclerView>(R.id.results)
        (0 until cancelled.childCount).map { cancelled.getChildAt(it) }.first { "Body Pump" in texts(it) }.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is RefundInfoDialog)
    }

    @Test
    fun todaysBookingsOpenFromTheBarWithTheCountryLimit() {
        val tab = openBookingTab()
        val bar = tab.requireView().findViewById<View>(R.id.bottomCTAlayout)
        assertTrue(bar.isShown)
        // single() requires exactly one non-blank shown text in the bar. That text must equal the
        // formatted string for some count from 0 to 3 against the limit "3"; for example, a count
        // of 2 gives the text for "2" out of "3".
        assertTrue((0..3).any { app.getString(R.string.you_made_x_out_of_x_bookings_for_today, "$it", "3") == texts(bar).single() })
        bar.performClick()
        var day: BookingTabBookingsOfTheDayFragment? = null
        // The day's list is looked for in the tab's parent fragment manager, as a sibling of the
        // tab and not its child. The wait ends once that fragment is resumed.
        settle { day = tab.parentFragmentManager.fragments.filterIsInstance<BookingTabBookingsOfTheDayFragment>().firstOrNull(); day?.isResumed == true }
        settle { "Spin Express" in texts(day!!.requireView()) }
        // the seed's upcoming booking (class 105) is today or tomorrow, by the country's clock
        assertTrue(texts(day!!.requireView()).toString(), "Spin Express" in texts(day!!.requireView()))
    }

    @Test
    fun noBookingLimitHidesTheBarAndLoadsNothing() {
        signInAndLoad("tarn@example.com")
        val vm = BookingTabMainViewModel(app, queue, app.resources)
        listOf(vm.bottomCtaVisibility, vm.countryBookingLimit).forEach { it.watch() }
        var sent = false
        // onSend sets sent only if a request goes out. With a limit of -1, it must stay false and
        // the loader must stay at 0.
        vm.loadBookingsOfTheDay(1, RequestCallbacks(onSend = { sent = true }))
        settle(10) { false }
        assertEquals(-1, vm.countryBookingLimit.value)
        assertEquals(View.GONE, vm.bottomCtaVisibility.value)
        assertEquals(false, sent)
        assertEquals(0, vm.loadBookingsOfTheDayLoader.value)
    }

    /** Signs in as alice, starts the app and taps the bookings tab in the bottom bar. */
    private fun openBookingTab(): BookingTabMainFragment {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val home = AppStartTest.start() as HomeActivity
        home.findViewById<BottomNavigationView>(R.id.bottomNavBar).selectedItemId = R.id.navigation_bookings
        var tab: BookingTabMainFragment? = null
        // tab is a var captured by the lambda, so Kotlin cannot smart-cast it, and each use needs
        // !!.
        settle { tab = home.supportFragmentManager.fragments.filterIsInstance<BookingTabMainFragment>().firstOrNull(); tab?.isResumed == true }
        settle { texts(tab!!.requireView()).contains("Body Pump") }
        return tab!!
    }

    /**
     * Collects non-blank texts of shown TextViews, depth-first in child order. A view that is not
     * shown prunes its whole subtree, so text in hidden pages never counts.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Signs in and starts the app, which stores the member's country and loads the settings. */
    private fun signInAndLoad(email: String) {
        AppStartTest.signIn(email, "Passw0rd!")
        AppStartTest.start()
    }

}
