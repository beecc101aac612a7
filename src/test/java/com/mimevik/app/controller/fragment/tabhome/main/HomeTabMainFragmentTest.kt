package com.mimevik.app.controller.fragment.tabhome.main

import backend.BackendServer
import com.mimevik.app.AppStartTest
import com.mimevik.app.AppTestRunner
import com.mimevik.app.HostedApplication
import com.mimevik.app.model.BookingSummaryModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import storage.StorageProvider

/** Home dashboard (H1): the data behind the quick search. */
@RunWith(AppTestRunner::class)
@Config(application = HostedApplication::class)
class HomeTabMainFragmentTest {

    @Before
    fun startBackend() {
        BackendServer.start()
        BackendServer.reset()
    }

    @After
    fun stopBackend() = BackendServer.stop()

    @Test
    fun dashboardLoadsTheMembersBookingSummary() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val home = AppStartTest.start()
        val summary = StorageProvider.get(home, "booking_summary", BookingSummaryModel::class.java) as BookingSummaryModel?
        // Alice books most at Orchard (club 1) with Alex Tan (instructor 1): the quick search offers both
        assertEquals(1, summary?.clubId)
        assertEquals(1, summary?.instructorId)
    }
}
