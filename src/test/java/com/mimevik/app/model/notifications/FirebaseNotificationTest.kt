/*
 * Checks how a tapped push notification turns into navigation. push builds the same kind of Intent
 * a delivered notification would give SplashActivity, and tap runs FirebaseNotification.toAction
 * on it and returns the activity the action starts. Two tests start SplashActivity with the push
 * and follow it into HomeActivity, against the backend, with a signed-in user. The third test taps
 * one event after another, so each started activity must be taken off the queue before the next
 * tap.
 */
package com.mimevik.app.model.notifications

import com.mimevik.app.BackendTest
import android.content.Intent
import android.os.Looper
import com.mimevik.app.AppStartTest
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Push notifications: a tapped push routes through FirebaseNotification.toAction. */
class FirebaseNotificationTest : BackendTest() {

    /**
     * The notification_has_action and title extras are always set, so the routing tested below
     * depends only on the event name and any extra JSON model.
     */
    private fun push(event: String, vararg extra: Pair<String, String>) = Intent(app, SplashActivity::class.java).apply {
        putExtra("notification_event", event)
        putExtra("notification_has_action", "true")
        putExtra("gcm.notification.title", "Title")
        extra.forEach { (k, v) -> putExtra(k, v) }
    }

    /** Runs the action of the push [intent] carries and returns the activity intent it starts. */
    private fun tap(intent: Intent): Intent? {
        // A null action means the event has no route, and tap returns null without starting
        // anything.
        val action = FirebaseNotification(intent).toAction() ?: return null
        assertTrue(action.handle(app))
        // nextStartedActivity removes the intent from the queue, so each tap sees only the
        // activity its own action started.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun tappedAchievementPushOpensHomeOnTheChallengeTab() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        Robolectric.buildActivity(SplashActivity::class.java, push("achievement_completed")).setup()
        var home: Intent? = null
        // Polls up to 160 times with a 50 ms sleep, about 8 seconds, idling the main looper each
        // time until the splash flow starts HomeActivity.
        for (i in 0 until 160) {
            shadowOf(Looper.getMainLooper()).idle()
            home = shadowOf(app).nextStartedActivity
            if (home != null) break
            Thread.sleep(50)
        }
        home!!
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // The started intent is replayed into a real HomeActivity, so the tab and fragment it
        // selects come from the extras the push produced.
        val activity = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Tab.CHALLENGE, activity.historyManager.currentTab)
        assertTrue(activity.historyManager.currentFragment is ChallengeTabMainFragment)
    }

    @Test
    fun tappedClassReminderPushOpensTheClassDetails() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        Robolectric.buildActivity(SplashActivity::class.java, push("class_reminder", "notification_class_model" to """{"classId":102,"countryCode":"sg"}""")).setup()
        // peek leaves the intent queued so that the next line can take it.
        settle { shadowOf(app).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The last ClassDetailsFragment is the one opened most recently, and its classModel stays
        // null until the class has loaded.
        fun details() = home.supportFragmentManager.fragments.filterIsInstance<ClassDetailsFragment>().lastOrNull()
        settle { details()?.classModel != null }
        assertEquals(102, details()!!.classModel!!.id)
        // "RPM" is expected among the screen's texts once class 102 has loaded from the backend.
        assertTrue("RPM" in AppStartTest.visibleTexts(home))
    }

    @Test
    fun eachEventRoutesToItsTabAndLaunchAction() {
        // Both routing results travel as serializable extras on the started HomeActivity intent:
        // the tab to select and an optional launch action.
        fun tabOf(i: Intent?) = i!!.getSerializableExtra("tab")
        fun launchOf(i: Intent?) = i!!.getSerializableExtra("launch_action")

        val cancelled = tap(push("class_cancelled"))
        assertEquals(Tab.BOOKING, tabOf(cancelled))
        assertNull(launchOf(cancelled))

        val swipe = tap(push("swipe_successful", "notification_session_model" to """{"country_code":"sg","club_id":1001}"""))
        assertEquals(Tab.ACTIVITY, tabOf(swipe))
        assertTrue(launchOf(swipe) is AiaCheckoutSuccessAction.AiaCheckoutLaunchAction)

        // All four penalty events share one launch action. The event name is passed as the
        // assertion message so that a failure shows which event broke.
        for (event in listOf("penalty_start", "penalty_end", "penalty_no_show", "penalty_no_shows")) {
            assertTrue(event, launchOf(tap(push(event))) is GoToPenaltyAction.GoToPenaltyLaunchAction)
        }

        val reminder = tap(push("class_reminder", "notification_class_model" to """{"classId":101,"countryCode":"sg"}"""))
        assertEquals(Tab.BOOKING, tabOf(reminder))
        val open = launchOf(reminder) as GoToClassDetailsAction.GoToClassDetailsLaunchAction
        // The class id and country code in the launch action come from the push's JSON class
        // model.
        assertEquals(101 to "sg", open.id to open.countryCode)

        // A class push without its class opens nothing; unknown and uninstall-tracking events have no action
        assertFalse(FirebaseNotification(push("class_modified")).toAction()!!.handle(app))
        // toAction returns null for these events, so tap is not used and nothing is started.
        assertNull(FirebaseNotification(push("af-uinstall-tracking")).toAction())
        assertNull(FirebaseNotification(push("something_new")).toAction())
        // Confirms that none of the calls without a tap left a started activity behind.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
