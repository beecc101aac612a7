/*
 * Starts the app from its launch intent under Robolectric against the backend replacement, and
 * checks which activity it settles on for a new user, for a stored session and for full
 * maintenance mode. start() builds each activity that the previous one started, settling the main
 * looper between steps, then prints the final view tree. signIn() stores a session through the
 * app's own login call and must run before start(). visibleTexts and dump walk only views that are
 * shown, so hidden screens add nothing.
 */
package com.mimevik.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.dialog.MaintenanceModeDialog
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start as Android runs it (ApplicationClass, then the launcher activity) against the
 * backend replacement; each start prints the screen it settles on (README's start command).
 */
class AppStartTest : BackendTest() {

    @Test
    fun newUserLandsOnTheAuthScreen() {
        val screen = start()
        assertEquals(AuthActivity::class.java, screen.javaClass)
        // visibleTexts skips views that are not shown, so this passes only if the sign-up text is
        // actually visible.
        assertTrue("Sign up with email" in visibleTexts(screen))
    }

    @Test
    fun storedSessionLandsOnHomeWithBackendData() {
        // The session has to be stored before start() so that the splash finds it.
        signIn("alice@example.com", "Passw0rd!")
        val screen = start()
        assertEquals(HomeActivity::class.java, screen.javaClass)
        // Alice's home club and the topics come from the backend replacement's seed
        val texts = visibleTexts(screen)
        // The collected texts are the failure message, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.any { it.contains("Orchard") })
        assertTrue(texts.toString(), "Strength" in texts)
    }

    @Test
    fun fullMaintenanceAtStartShowsTheMaintenanceDialog() {
        // Set before start() so that the app's first backend calls already see maintenance.
        BackendServer.setMaintenanceMode("full")
        start()
        // The cast fails if the latest dialog is of any other kind, which also fails the test.
        val dialog = ShadowDialog.getLatestDialog() as MaintenanceModeDialog
        val text = { id: Int -> dialog.findViewById<TextView>(id)!!.text.toString() }
        assertEquals("Under maintenance", text(R.id.dialogTitle))
        assertEquals("We are working on the app right now. Please try again later.", text(R.id.dialogMessage))
        assertEquals("OK", text(R.id.dialogButton))
    }

    companion object {
        /** Signs in through the app's own identity-provider call, which stores the session. */
        fun signIn(email: String, password: String) {
            val app = RuntimeEnvironment.getApplication()
            var user: UserModel? = null
            CanInteractWithIdpImpl(app, VolleySingleton.getInstance(app).requestQueue)
                .loginWithEmailPassword(email, password, "cf", "sg", RequestCallbacks(onSuccess = { user = it }))
            // The success callback records the user, and settle stops as soon as it arrives; if it
            // never does, the assert below fails after the default 160 rounds.
            settle { user != null }
            assertTrue("signed in", user != null)
        }

        /** Launches the launcher activity and follows the activities it starts until none follows. */
        fun start(): Activity {
            val app = RuntimeEnvironment.getApplication()
            // Falls back to SplashActivity when the package declares no launcher intent.
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: Intent(app, SplashActivity::class.java)
            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
            while (true) {
                // Waits for the next started activity; when none appears, settle gives up after
                // its default rounds and the break below ends the loop.
                settle { shadowOf(app).peekNextStartedActivity() != null }
                val next = shadowOf(app).peekNextStartedActivity() ?: break
                // Consumes the peeked intent, so the next round sees only activities started
                // later.
                shadowOf(app).nextStartedActivity
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(cls, next).setup().get()
            }
            settle()
            println("=== ${activity.javaClass.simpleName}")
            dump(activity.window.decorView, "")
            return activity
        }

        fun visibleTexts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

        private fun collect(view: View, into: MutableList<String>) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) into += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
        }

        private fun dump(view: View, indent: String) {
            if (!view.isShown) return
            // An id without a resource entry name prints as no id, because the exception becomes
            // null.
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }
            // A view with neither id nor text is not printed, but its children still are, one
            // indent level deeper.
            if (id != null || text != null) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
            if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
        }
    }
}
