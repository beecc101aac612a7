package com.mimevik.app.controller.fragment.tabbooking.main

import android.os.Looper
import android.view.View
import androidx.lifecycle.LiveData
import backend.BackendServer
import com.mimevik.app.AppStartTest
import com.mimevik.app.AppTestRunner
import com.mimevik.app.ApplicationClass
import com.mimevik.app.HostedApplication
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.tabbooking.main.pager.MyBookingsListPagerViewModel
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.ClassModel
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The booking tab (§2.5): the member's bookings by tab, and today's bookings against the country's limit. */
@RunWith(AppTestRunner::class)
@Config(application = HostedApplication::class)
class BookingTabViewModelsTest {

    private val app get() = RuntimeEnvironment.getApplication() as ApplicationClass
    private val queue get() = VolleySingleton.getInstance(app).requestQueue

    @Before
    fun setUp() {
        BackendServer.start()
        BackendServer.reset()
    }

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun myBookingsListsEachTabInItsOrder() {
        signInAndLoad("alice@example.com")
        val vm = MyBookingsListPagerViewModel(app, queue, app.resources)
        vm.dataset.watch()
        vm.showLoader.watch()
        assertEquals(listOf(105), tab(vm, 0))
        assertEquals(emptyList<Int>(), tab(vm, 1))
        // past and cancelled read newest first
        assertEquals(listOf(106, 107), tab(vm, 2))
        assertEquals(listOf(104), tab(vm, 3))
    }

    @Test
    fun bookingsOfTheDayAreCountedAgainstTheCountryLimit() {
        signInAndLoad("alice@example.com")
        val vm = BookingTabMainViewModel(app, queue, app.resources)
        listOf(vm.bottomCtaText, vm.bottomCtaVisibility, vm.countryBookingLimit, vm.bookingsOfTheDay).forEach { it.watch() }
        var loaded: List<ClassModel>? = null
        vm.loadBookingsOfTheDay(1, RequestCallbacks(onSuccess = { loaded = it }))
        settle { loaded != null && vm.loadBookingsOfTheDayLoader.value == 0 }
        assertEquals(3, vm.countryBookingLimit.value)
        assertEquals(View.VISIBLE, vm.bottomCtaVisibility.value)
        // the seed's upcoming booking (class 105) is today or tomorrow, by the country's clock
        val today = loaded!!
        assertEquals(today.map { it.id }, vm.bookingsOfTheDay.value?.map { it.id })
        assertEquals(app.getString(R.string.you_made_x_out_of_x_bookings_for_today, today.size.toString(), "3"), vm.bottomCtaText.value)
    }

    @Test
    fun noBookingLimitHidesTheBarAndLoadsNothing() {
        signInAndLoad("tarn@example.com")
        val vm = BookingTabMainViewModel(app, queue, app.resources)
        listOf(vm.bottomCtaVisibility, vm.countryBookingLimit).forEach { it.watch() }
        var sent = false
        vm.loadBookingsOfTheDay(1, RequestCallbacks(onSend = { sent = true }))
        settle(10) { false }
        assertEquals(-1, vm.countryBookingLimit.value)
        assertEquals(View.GONE, vm.bottomCtaVisibility.value)
        assertEquals(false, sent)
        assertEquals(0, vm.loadBookingsOfTheDayLoader.value)
    }

    private fun tab(vm: MyBookingsListPagerViewModel, index: Int): List<Int?> {
        vm.setIndex(index)
        vm.reloadDataset()
        settle { vm._showLoader.value == 0 }
        assertNull(vm.bookingsRequestError.value)
        return vm.dataset.value.orEmpty().filterIsInstance<ClassModel>().map { it.id }
    }

    /** Signs in and starts the app, which stores the member's country and loads the settings. */
    private fun signInAndLoad(email: String) {
        AppStartTest.signIn(email, "Passw0rd!")
        AppStartTest.start()
    }

    private fun <T> LiveData<T>.watch() = observeForever { }

    /** Runs the main looper while the app's requests go out, until [done] or [tries] rounds of 50 ms pass. */
    private fun settle(tries: Int = 160, done: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }
}
