/*
 * Checks the challenge tab's three view models against the backend, and the join flow through the
 * screen. setUp nulls the live data of every entry in the user, country and mandatory storages,
 * signs in as alice and calls c_2.w. Each view model is built directly with the shared Volley
 * queue. Its LiveData is observed with empty observers, and the test waits until its showLoader
 * reads 0 before reading the results.
 */
package com.mimevik.app.controller.fragment.tabchallenge

import com.mimevik.app.BackendTest
import android.app.Activity
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.BackendTest.Companion.tap
import androidx.navigation.fragment.c_2
import com.mimevik.app.AppStartTest
import com.mimevik.app.controller.fragment.tabchallenge.challengedetails.ChallengeTabChallengeDetailsFragment
import com.mimevik.app.controller.fragment.tabchallenge.challengedetails.ChallengeTabChallengeDetailsViewModel
import com.mimevik.app.controller.fragment.tabchallenge.leaderboard.ChallengeTabLeaderboardViewModel
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainViewModel
import com.mimevik.app.util.volley.VolleySingleton
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric

/** Challenge tab: challenges and achievements, joining a challenge, the leaderboard. */
class ChallengeTabTest : BackendTest() {

    /**
     * A getter, so each read fetches the queue from VolleySingleton again.
     */
    private val queue get() = VolleySingleton.getInstance(app).requestQueue

    @Before
    fun setUp() {
        // A new process: the live views of the store start empty, as the store itself does
        LiveStorageDispatcher.let { listOf(it.userStorage, it.countryDataStorage, it.mandatoryDataStorage) }
            .forEach { s -> s.getEntries().forEach { @Suppress("UNCHECKED_CAST") (it as com.mimevik.app.util.storage.live.LiveStorageEntry<Any?>).liveData = null } }
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        c_2.w(app, "sg", "country_code")
    }

    @Test
    fun tabLoadsCountryAndClubChallengesAndBothAchievementLists() {
        val vm = ChallengeTabMainViewModel(app, queue, app.resources)
        // Empty observeForever observers keep both LiveData values active, so the values they get
        // can be read.
        vm.challengeList.observeForever { }
        vm.achievementList.observeForever { }
        vm.loadAllData()
        // Straight after loadAllData, the loader reads 4, matching the four lists checked below,
        // and the test waits for it to fall to 0.
        assertEquals(4, vm.showLoader.value)
        settle { vm.showLoader.value == 0 }

        // Destructured in order as country challenges, then club challenges, so index 1 in the
        // later test is the club list.
        val (country, club) = vm.challengeList.value!!
        assertEquals(listOf("December Miles"), country.map { it.name })
        assertEquals(listOf("Orchard Yoga Week"), club.map { it.name })
        val (finished, inProgress) = vm.achievementList.value!!
        // completed is compared with true, so a null completion counts as not finished on both
        // sides.
        assertTrue(finished.all { it.completed == true } && finished.any { it.achievement?.name == "First class" })
        assertTrue(inProgress.none { it.completed == true } && inProgress.any { it.achievement?.name == "Ten classes" })
    }

    @Test
    fun joiningAChallengeFromItsRowSucceedsOnceThenFails() {
        val home = AppStartTest.start() as HomeActivity
        home.findViewById<BottomNavigationView>(R.id.bottomNavBar).selectedItemId = R.id.navigation_challenges
        // the country and club challenges show in the tab's row; swiped to the club's, a tap opens it
        settle { home.findViewById<RecyclerView>(R.id.challengesRecyclerView)?.adapter?.itemCount == 2 }
        val row = home.findViewById<RecyclerView>(R.id.challengesRecyclerView)
        // Scrolled so that the club's card is laid out, since tap looks for its text among the
        // views.
        row.scrollToPosition(1)
        settle { tap(row, "Orchard Yoga Week") }
        settle { home.findViewById<View>(R.id.joinButton)?.isShown == true }
        // Join waits for the terms box
        assertFalse(home.findViewById<View>(R.id.joinButton).isEnabled)
        home.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        assertTrue(home.findViewById<View>(R.id.joinButton).isEnabled)
        assertTrue(tap(home.window.decorView, "Join challenge"))
        // single() insists on exactly one details fragment in the activity's manager.
        val details = home.supportFragmentManager.fragments.filterIsInstance<ChallengeTabChallengeDetailsFragment>().single()
        settle { details.viewModel?.joinTheChallengeResult?.value == true }

        // Joined now: the club challenge says so, and joining again is refused
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val main = ChallengeTabMainViewModel(app, queue, app.resources)
        main.challengeList.observeForever { }
        main.loadAllData()
        // A fresh view model loads again from the backend, so joined reflects the server's state
        // after the join.
        settle { main.challengeList.value?.get(1)?.any { it.joined == true } == true }
        assertEquals(true, main.challengeList.value!![1].single { it.id == 2 }.joined)

        val again = ChallengeTabChallengeDetailsViewModel(app, queue, app.resources)
        again.joinTheChallengeError.observeForever { }
        // Joining challenge 2 a second time must end with an error set and a false result, not a
        // second success.
        again.joinTheChallenge(activity, 2)
        settle { again.showLoader.value == 0 }
        assertNotNull(again.joinTheChallengeError.value)
        assertFalse(again.joinTheChallengeResult.value!!)
    }

    @Test
    fun leaderboardListsParticipantsByPoints() {
        // A bare Robolectric activity, built here only to pass to loadLeaderboard.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val vm = ChallengeTabLeaderboardViewModel(app, queue, app.resources)
        vm.leaderboardDataset.observeForever { }
        vm.loadLeaderboard(activity, 1)
        settle { vm.showLoader.value == 0 }
        val board = vm.leaderboardDataset.value!!
        // Points come in descending order, and the second entry, on 120, is Alice.
        assertEquals(listOf(180, 120, 90), board.map { it.earnedPoints })
        assertEquals("Alice", board[1].user?.firstName)
    }

}
