/*
 * Checks the app-wide rules for Volley errors. These cover the o_2 checks on an error, what
 * VolleyUtil.handleError shows or starts for each kind of error, and the maintenance-mode dialogs.
 * Errors are built directly from a status, an optional X-Maintenance-Mode header and a body, so
 * most tests need no network. The logging-out flag and the two maintenance flags are global, so
 * setUp resets them before every test so that one test's dialog or logout cannot hide the next
 * one's.
 */
package com.mimevik.app.util.volley

import com.mimevik.app.BackendTest
import android.content.Intent
import android.widget.ListView
import backend.BackendServer
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.canhub.cropper.o_2
import com.mimevik.app.AppStartTest
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.MockActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.dialog.ApiErrorDialog
import com.mimevik.app.controller.dialog.MaintenanceModeDialog
import com.mimevik.app.controller.dialog.MaintenanceModeLiteDialog
import com.mimevik.app.model.notifications.GoToPenaltyAction
import com.mimevik.app.util.storage.constant.UserStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.UnknownHostException

/** The cross-cutting error rules: Volley error classifiers, VolleyUtil.handleError, maintenance mode. */
class VolleyErrorRulesTest : BackendTest() {

    /**
     * Without this reset, a maintenance dialog shown in an earlier test would suppress the one
     * expected here.
     */
    @Before
    fun setUp() {
        VolleyUtil.loggingOut = false
        MaintenanceModeDialog.MaintenanceModeFlag.active = false
        MaintenanceModeLiteDialog.LiteMaintenanceModeFlag.active = false
    }

    /**
     * The maintenance header is added only when a value is given. With no value the response has
     * no headers at all, which is different from a header set to "off".
     */
    private fun error(status: Int, maintenance: String? = null, body: String = "{}") =
        VolleyError(NetworkResponse(status, body.toByteArray(), maintenance?.let { mapOf("X-Maintenance-Mode" to it) } ?: emptyMap(), false, 0))

    /**
     * A fresh host activity is built each time, so started intents and dialogs are checked against
     * that activity alone.
     */
    private fun activity() = Robolectric.buildActivity(MockActivity::class.java).setup().get()

    @Test
    fun backendInFullMaintenanceShowsTheMaintenanceDialogInsteadOfLoggingOut() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        BackendServer.setMaintenanceMode("full")
        val activity = activity()
        // A live penalty request sent to a backend in full maintenance must end in the maintenance
        // dialog. It must not redirect, and the stored user must stay signed in.
        GoToPenaltyAction.GoToPenaltyLiveAction().execute(activity)
        settle { ShadowDialog.getLatestDialog() != null }
        assertTrue(ShadowDialog.getLatestDialog() is MaintenanceModeDialog)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNotNull(UserStorage.getUser(app))
    }

    @Test
    fun classifiersReadStatusMaintenanceHeaderAndCause() {
        // In these assertions V is true only for the 401 response, and false for a 403 and for an
        // error that has no response.
        assertTrue(o_2.V(error(401)))
        assertFalse(o_2.V(error(403)) || o_2.V(NoConnectionError()))

        // With a lite header, a0 and Y are true and Z is false. With full, and even with " Full "
        // padded and capitalised, Z and Y are true and a0 is false. No header, "off", or no
        // response makes Y false.
        assertTrue(o_2.a0(error(200, "lite")) && o_2.Y(error(200, "lite")) && !o_2.Z(error(200, "lite")))
        assertTrue(o_2.Z(error(503, " Full ")) && o_2.Y(error(503, "full")) && !o_2.a0(error(503, "full")))
        assertFalse(o_2.Y(error(503)) || o_2.Y(error(503, "off")) || o_2.Y(TimeoutError()))

        // W is true for errors with no response, including an UnknownHostException cause, and
        // false for a server's 500.
        assertTrue(o_2.W(NoConnectionError()) && o_2.W(TimeoutError()) && o_2.W(VolleyError(UnknownHostException())))
        assertFalse(o_2.W(error(500)))

        // X is expected true only when the body is JSON that has both code and values.
        assertTrue(o_2.X(error(400, body = """{"code":"abc","values":[]}""")))
        assertFalse(o_2.X(error(400, body = """{"code":"abc"}""")) || o_2.X(error(400, body = "not json")))
    }

    @Test
    fun maintenanceErrorsShowTheirDialogOnceAndWinOverSessionInvalid() {
        val activity = activity()
        VolleyUtil.handleError(activity, error(503, "lite"), null, false, false)
        assertTrue(ShadowDialog.getLatestDialog() is MaintenanceModeLiteDialog)
        // the lite notice lists what still works and what is under maintenance
        assertEquals(listOf(2, 2), listOf(R.id.accessibleFeatureList, R.id.maintenanceFeatureList).map { ShadowDialog.getLatestDialog().findViewById<ListView>(it).adapter.count })
        // The count of shown dialogs is taken so that the check below can prove a second lite
        // error opens no second dialog.
        val shown = ShadowDialog.getShownDialogs().size
        VolleyUtil.handleError(activity, error(503, "lite"), null, false, false)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        // A 401 that carries the full maintenance header is treated as maintenance and not as an
        // invalid session, so nothing is started and no logout begins.
        VolleyUtil.handleError(activity, error(401, "full"), null, false, false)
        assertTrue(ShadowDialog.getLatestDialog() is MaintenanceModeDialog)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(VolleyUtil.loggingOut)
    }

    @Test
    fun sessionInvalidRedirectsToSplashFirstThenLogsOut() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val activity = activity()

        // The first 401 only restarts at SplashActivity in a cleared task, and the user is still
        // stored afterwards.
        VolleyUtil.handleError(activity, error(401), null, false, false)
        val redirect = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, redirect.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, redirect.flags)
        assertNotNull(UserStorage.getUser(app))

        // The second 401 completes the logout: it opens AuthActivity, shows a toast, clears the
        // stored user and resets the logging-out flag.
        VolleyUtil.handleError(activity, error(401), null, false, false)
        assertEquals(AuthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(app.getString(com.mimevik.app.celebrityfitness.R.string.you_have_been_logged_out), ShadowToast.getTextOfLatestToast())
        assertNull(UserStorage.getUser(app))
        assertFalse(VolleyUtil.loggingOut)
    }

    @Test
    fun otherErrorsShowTheApiDialogAnOverrideToastOrNothingWhenSilent() {
        val activity = activity()
        // With the fourth argument true, a 500 shows no dialog at all.
        VolleyUtil.handleError(activity, error(500), null, true, false)
        assertNull(ShadowDialog.getLatestDialog())

        // An override message replaces the dialog with a toast showing that text.
        VolleyUtil.handleError(activity, error(500), "Try later", false, false)
        assertEquals("Try later", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())

        // ignoreLogout turns a 401 into an ordinary error
        VolleyUtil.handleError(activity, error(401), null, false, true)
        assertTrue(ShadowDialog.getLatestDialog() is ApiErrorDialog)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
