/*
 * Checks that the splash picks its update flow from the backend's policy for the build that a fake
 * update manager offers. offer() builds a splash, swaps in the fake and the dismissed flag,
 * attaches the success listener, and polls the looper until a flow shows.
 */
package com.mimevik.app.controller.activity.splash

import com.mimevik.app.BackendTest
import android.os.Looper
import backend.BackendServer
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Update policy routing: the backend's policy for the offered build picks the update flow. */
class UpdatePolicyTest : BackendTest() {

    /** Play offers [build]; the splash asks the backend for its policy and follows it. */
    private fun offer(build: Int, dismissed: Boolean = false): FakeAppUpdateManager {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val play = FakeAppUpdateManager(splash).apply { setUpdateAvailable(build) }
        splash.appUpdateManager = play
        splash.updateDismissed = dismissed
        play.appUpdateInfo.addOnSuccessListener(AppUpdateSuccessListener(splash))
        // Polls up to 100 rounds of 50 ms each; it returns early once either flow shows, or else
        // returns the fake with neither shown.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (play.isImmediateFlowVisible || play.isConfirmationDialogVisible) return play
            Thread.sleep(50)
        }
        return play
    }

    @Test
    fun mandatoryPolicyStartsTheImmediateUpdate() {
        BackendServer.setUpdatePolicy(230, "2.3.0", "mandatory")
        val play = offer(230)
        assertTrue(play.isImmediateFlowVisible)
    }

    @Test
    fun optionalPolicyStartsTheFlexibleUpdateUnlessDismissed() {
        // No policy is set here, so the expected flexible flow relies on the backend's seeded
        // policy for build 220.
        val play = offer(220)
        assertTrue(play.isConfirmationDialogVisible)
        assertFalse(play.isImmediateFlowVisible)

        // A second splash with updateDismissed set must show neither flow.
        val dismissed = offer(220, dismissed = true)
        assertFalse(dismissed.isConfirmationDialogVisible || dismissed.isImmediateFlowVisible)
    }
}
