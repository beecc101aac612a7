package com.mimevik.app.controller.fragment.tabactivity

import com.mimevik.app.BackendTest
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.tabmain.ActivityTabMainFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.mimevik.app.AppStartTest
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerFragment
import com.mimevik.app.model.SessionModel
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Activity tab: the check-in QR code from the user's uid, and the club visit sessions. */
class ActivityTabTest : BackendTest() {

    @Before
    fun setUp() {
        // A new process: the live views of the store start empty, as the store itself does
        LiveStorageDispatcher.let { listOf(it.userStorage, it.countryDataStorage, it.mandatoryDataStorage) }
            .forEach { s -> s.getEntries().forEach { @Suppress("UNCHECKED_CAST") (it as com.mimevik.app.util.storage.live.LiveStorageEntry<Any?>).liveData = null } }
        // The app's own start stores the user, the country and its clubs, which the tab reads
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
    }

    /** Starts the app and taps the activity tab in the bottom bar; returns its sessions page. */
    private fun openActivityTab(): ActivityTabSessionsListPagerFragment {
        val home = AppStartTest.start() as HomeActivity
        home.findViewById<BottomNavigationView>(R.id.bottomNavBar).selectedItemId = R.id.navigation_activity
        var page: ActivityTabSessionsListPagerFragment? = null
        settle {
            page = home.supportFragmentManager.fragments.filterIsInstance<ActivityTabMainFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<ActivityTabSessionsListPagerFragment>()?.firstOrNull()
            (page?.view?.findViewById<RecyclerView>(R.id.results)?.childCount ?: 0) > 0
        }
        return page!!
    }

    @Test
    fun membershipCardCarriesAQrCodeOfTheUsersUid() {
        val cards = openActivityTab().requireView().findViewById<RecyclerView>(R.id.membershipWithQrCodeList)
        settle { cards.childCount > 0 }
        val qr = cards.getChildAt(0).findViewById<ImageView>(R.id.qrCodeView)
        assertTrue(qr.isShown)
        val bitmap = (qr.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Unset modules are transparent: on the card they show its white background
        val onCard = pixels.map { if (it ushr 24 == 0) -1 else it }.toIntArray()
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, onCard)))).text
        assertEquals("u-alice", text)
    }

    @Test
    fun sessionsListShowsTheMembersClubVisitsLatestFirst() {
        val page = openActivityTab()
        assertTrue(page.requireView().findViewById<RecyclerView>(R.id.results).getChildAt(0).isShown)
        val vm = page.viewModel!!

        val sessions = vm._tabInfo.value!!.data.filterIsInstance<SessionModel>()
        assertEquals(5, sessions.size)
        assertEquals(listOf(1, 2, 1, 1, 1), sessions.map { it.clubId })
        val starts = sessions.map { it.startTime() }
        assertTrue(starts.all { it > 0 })
        assertEquals(starts.sortedDescending(), starts)
        // A single short page is the last one
        assertTrue(!vm._tabInfo.value!!.moreData)
    }

}
