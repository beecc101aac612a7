package com.mimevik.app.controller.fragment.tabhome.choosepass

import android.app.Activity
import android.os.Looper
import android.text.Editable
import androidx.lifecycle.LiveData
import backend.BackendServer
import com.mimevik.app.AppStartTest
import com.mimevik.app.AppTestRunner
import com.mimevik.app.ApplicationClass
import com.mimevik.app.HostedApplication
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabhome.mypasses.pager.HomeTabBookedDailyPassesListPagerViewModel
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Daily passes (§2.3 H24–H26): choose a club's pass and a date, buy it at checkout, then use or cancel it from My passes. */
@RunWith(AppTestRunner::class)
@Config(application = HostedApplication::class)
class DailyPassViewModelsTest {

    private val app get() = RuntimeEnvironment.getApplication() as ApplicationClass
    private val queue get() = VolleySingleton.getInstance(app).requestQueue
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        BackendServer.start()
        BackendServer.reset()
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        // the app's start stores the member's country and loads the settings and the country's clubs
        activity = AppStartTest.start()
    }

    @Test
    fun clubChooserListsFavouriteClubsFirst() {
        val vm = HomeTabDailyPassChooseClubViewModel(app, queue, app.resources)
        vm.clubDataset.watch()
        vm.datasetChanged(R.string.all_clubs, R.string.favorite_clubs)
        val names = vm.clubDataset.value!!.map { (it as? ClubModel)?.name() ?: (it as SearchHeaderViewModel).name }
        assertEquals(listOf(app.getString(R.string.favorite_clubs), "Orchard", app.getString(R.string.all_clubs), "Orchard", "Raffles Place"), names)
    }

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun passBoughtForTodayIsUsedAndMovesToPast() {
        val pass = buy(System.currentTimeMillis())
        assertEquals(pass.id, upcoming().single().id)

        val display = HomeTabDailyPassDisplayViewModel(app, queue, app.resources)
        display.useDailyPassResult.watch()
        display.useDailyPass(activity, upcoming().single().booking!!.id!!)
        settle { display.useDailyPassResult.value == true }
        assertEquals(true, display.useDailyPassResult.value)
        assertTrue(upcoming().isEmpty())
        // the seed's pass used three days ago and today's, newest first
        val past = list(1)
        assertEquals(2, past.size)
        assertTrue(past.first().used())
    }

    @Test
    fun passForTomorrowCannotBeUsedYetAndIsCancelledWithItsFee() {
        buy(System.currentTimeMillis() + 86_400_000L)
        val bookingId = upcoming().single().booking!!.id!!

        val display = HomeTabDailyPassDisplayViewModel(app, queue, app.resources)
        listOf(display.useDailyPassError, display.getCancelFeeResult, display.cancelDailyPassResult).forEach { it.watch() }
        display.useDailyPass(activity, bookingId)
        settle { display.useDailyPassError.value != null }
        assertEquals(400, display.useDailyPassError.value?.networkResponse?.statusCode)

        display.getCancelFee(activity, bookingId)
        settle { display.getCancelFeeResult.value != null }
        assertNotNull(display.getCancelFeeResult.value)
        display.cancelDailyPass(activity, bookingId)
        settle { display.cancelDailyPassResult.value == true }
        assertTrue(upcoming().isEmpty())
        assertEquals(listOf(bookingId), list(2).map { it.booking?.id })
    }

    /** Chooses Orchard's pass, picks the date as the date dialog returns it and checks out with a full-discount code. */
    private fun buy(date: Long): DailyPassModel {
        val choose = HomeTabChoosePassViewModel(app, queue, app.resources)
        choose.dailyPassDataset.watch()
        choose.loadDailyPasses(activity, ORCHARD, "sg")
        settle { choose.dailyPassDataset.value != null }
        val pass = choose.dailyPassDataset.value!!.single().copy(chosenStartTime = date)

        val checkout = CheckoutFragmentViewModel(app, queue, app.resources)
        listOf(checkout.totalPrice, checkout.initBookingButtonEnabled, checkout.addPromoCodeButtonEnabled, checkout.bookingDone,
            checkout.selectedBillingAddress, checkout.showLoader, checkout.dropInData).forEach { it.watch() }
        checkout.setPurchasable(pass)
        checkout.loadBillingAddresses()
        checkout.loadBookingSummary()
        settle { checkout.totalPrice.value != null && checkout.showLoader.value == 0 }
        // the chooser's preselection (the first load's preselection reads the list before the store's write lands)
        checkout.preselectBillingAddress()
        assertEquals(20.0, checkout.totalPrice.value!!, 0.001)
        checkout.promoCodeFieldChangeListener(Editable.Factory.getInstance().newEditable("FREEDAY"))
        checkout.promoCodeFieldFocusChangeListener.onFocusChange(null, false)
        checkout.verifyPromoCode()
        settle { checkout.totalPrice.value == 0.0 && checkout.showLoader.value == 0 }
        // nothing to pay: the init call books the pass without the drop-in
        checkout.initBooking()
        settle { checkout.bookingDone.value == true }
        assertEquals(true, checkout.bookingDone.value)
        assertEquals(null, checkout.dropInData.value)
        return pass
    }

    private fun upcoming() = list(0)

    private fun list(tab: Int): List<DailyPassModel> {
        val vm = HomeTabBookedDailyPassesListPagerViewModel(app, queue, app.resources)
        vm.dataset.watch()
        vm.setIndex(tab)
        vm.reloadDataset()
        settle { vm._showLoader.value == 0 }
        return vm.dataset.value.orEmpty().filterIsInstance<DailyPassModel>()
    }

    private fun <T> LiveData<T>.watch() = observeForever { }

    /** Runs the main looper while the app's requests go out, until [done] or about 8 s pass. */
    private fun settle(done: () -> Boolean) {
        repeat(160) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    companion object {
        /** Orchard's club id; its Day Pass costs 20.00 SGD. */
        const val ORCHARD = 1
    }
}
