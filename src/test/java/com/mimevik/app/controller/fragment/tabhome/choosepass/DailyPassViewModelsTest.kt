package com.mimevik.app.controller.fragment.tabhome.choosepass

import com.mimevik.app.BackendTest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.CancelBookingDialog
import com.mimevik.app.controller.dialog.ChooseDailyPassDateDialog
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.model.HomeMarketPlaceTypeEnum
import com.ncorti.slidetoact.SlideToActView
import java.util.Calendar
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.mimevik.app.AppStartTest
import com.mimevik.app.controller.fragment.tabhome.mypasses.pager.HomeTabBookedDailyPassesListPagerFragment
import com.mimevik.app.controller.fragment.tabhome.mypasses.pager.HomeTabBookedDailyPassesListPagerViewModel
import v7.BackPressFragment
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Daily passes: choose a club's pass and a date, buy it at checkout, then use or cancel it from My passes. */
class DailyPassViewModelsTest : BackendTest() {

    private val queue get() = VolleySingleton.getInstance(app).requestQueue
    private lateinit var activity: HomeActivity

    @Before
    fun setUp() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        // the app's start stores the member's country and loads the settings and the country's clubs
        activity = AppStartTest.start() as HomeActivity
    }

    @Test
    fun clubChooserListsFavouriteClubsFirst() {
        val vm = HomeTabDailyPassChooseClubViewModel(app, queue, app.resources)
        vm.clubDataset.watch()
        vm.datasetChanged(R.string.all_clubs, R.string.favorite_clubs)
        val names = vm.clubDataset.value!!.map { (it as? ClubModel)?.name() ?: (it as SearchHeaderViewModel).name }
        assertEquals(listOf(app.getString(R.string.favorite_clubs), "Orchard", app.getString(R.string.all_clubs), "Orchard", "Raffles Place"), names)
    }

    @Test
    fun passBoughtForTodayIsUsedAndMovesToPast() {
        val details = buyAndOpen(0)
        val swipe = details.requireView().findViewById<SlideToActView>(R.id.swipeButton)
        swipe.onSlideCompleteListener!!.onSlideComplete(swipe)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButton).performClick()
        settle { upcoming().isEmpty() }
        assertTrue(upcoming().isEmpty())
        // the used pass's details close: My passes shows again
        settle { myPassesShows() }
        assertTrue(myPassesShows())
        // the seed's pass used three days ago and today's, newest first
        val past = list(1)
        assertEquals(2, past.size)
        assertTrue(past.first().used())
    }

    @Test
    fun passForTomorrowCannotBeUsedYetAndIsCancelledWithItsFee() {
        buyAndOpen(1).requireView().findViewById<View>(R.id.backButton).performClick()
        // the toolbar's back closes the details: My passes shows again
        settle { myPassesShows() }
        assertTrue(myPassesShows())
        val details = openPass()
        val bookingId = upcoming().single().booking!!.id!!
        assertEquals(View.INVISIBLE, details.requireView().findViewById<View>(R.id.swipeLayout).visibility)
        details.requireView().findViewById<View>(R.id.cancelButtonContainer).performClick()
        settle { ShadowDialog.getLatestDialog() is CancelBookingDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButton).performClick()
        settle { upcoming().isEmpty() }
        assertTrue(upcoming().isEmpty())
        settle { myPassesShows() }
        assertTrue(myPassesShows())
        assertEquals(listOf(bookingId), list(2).map { it.booking?.id })
    }

    /**
     * Buys Orchard's pass for [days] ahead from the daily-pass screen with a full-discount code (no
     * drop-in), hands checkout's result back, and opens the pass from My passes.
     */
    private fun buyAndOpen(days: Int): DailyPassDetailsFragment {
        val checkout = openCheckout(activity, days).get()
        val promo = checkout.findViewById<EditText>(R.id.enterPromoCodeInput)
        promo.setText("FREEDAY")
        promo.onFocusChangeListener.onFocusChange(promo, false)
        checkout.findViewById<View>(R.id.addPromoCodeButton).performClick()
        settle { !checkout.findViewById<TextView>(R.id.textDiscountedPrice).text.contains("20") && checkout.findViewById<View>(R.id.bookButton).isEnabled }
        checkout.findViewById<View>(R.id.bookButton).performClick()
        settle { checkout.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).resultCode)
        shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_OK, Intent())
        return openPass()
    }

    /** Opens the pass from My passes, which shows on its Upcoming page. */
    private fun openPass(): DailyPassDetailsFragment {
        settle { activity.supportFragmentManager.fragments.any { it is BackPressFragment } }
        val upcomingPage = activity.supportFragmentManager.fragments.filterIsInstance<BackPressFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<HomeTabBookedDailyPassesListPagerFragment>().first { it.arguments?.getInt("index") == 0 }
        settle { tap(upcomingPage.requireView(), "Day Pass") }
        settle { activity.supportFragmentManager.fragments.any { it is DailyPassDetailsFragment } }
        return activity.supportFragmentManager.fragments.filterIsInstance<DailyPassDetailsFragment>().single()
    }

    /** The details have closed and My passes shows again. */
    private fun myPassesShows() = activity.supportFragmentManager.fragments.let { screens ->
        screens.none { it is DailyPassDetailsFragment } && screens.any { it is BackPressFragment && it.isVisible }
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

    companion object {
        /** Orchard's club id; its Day Pass costs 20.00 SGD. */
        const val ORCHARD = 1

        /** Home's daily-pass tile, Orchard, its pass and the date [days] ahead: the checkout that opens. */
        fun openCheckout(home: HomeActivity, days: Int): ActivityController<CheckoutActivity> {
            home.supportFragmentManager.fragments.filterIsInstance<HomeTabMainFragment>().first()
                .onMarketplaceItemClicked(HomeMarketPlaceTypeEnum.MARKET_DP)
            settle { tap(home.window.decorView, "Orchard") }
            settle { tap(home.window.decorView, "Day Pass") }
            val dialog = ShadowDialog.getLatestDialog() as ChooseDailyPassDateDialog
            val day = Calendar.getInstance().apply { add(Calendar.DATE, days) }
            dialog.findViewById<DatePicker>(R.id.dailyPassDatePicker)!!.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            while (shadowOf(home).nextStartedActivityForResult != null) Unit // the app's earlier starts
            dialog.findViewById<View>(R.id.continueButton)!!.performClick()
            val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup()
            // Book is enabled once the summary is in and the default address is preselected
            settle { checkout.get().findViewById<View>(R.id.bookButton)?.isEnabled == true }
            return checkout
        }
    }

}
