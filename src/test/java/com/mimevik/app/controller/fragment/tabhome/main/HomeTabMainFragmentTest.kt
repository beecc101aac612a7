/*
 * Exercises the home tab from a real app start, through clicks, and checks visible texts, dialogs,
 * fragments, started intents and the test backend's state. Most tests sign in through home(),
 * which starts the app via AppStartTest and hands it to useSandboxClassLoader; the guest test
 * builds HomeActivity directly instead. Screens are found with shown, which searches nested
 * fragment managers. Taps go through click: it finds a view by its exact shown text, scrolls the
 * tile rows if needed, and climbs to the nearest clickable ancestor. Many steps end with
 * settle(40) so that navigation and loads finish before the asserts.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.BackendTest
import android.app.Activity
import android.content.Intent
import app.referrals.ReferAFriendFragment
import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.c_2
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import backend.BackendState
import com.google.gson.JsonObject
import com.mimevik.app.AppStartTest
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.FireFitTimetableActivity
import com.mimevik.app.controller.activity.PersonalTrainerActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.CovidRegulationsDialog
import com.mimevik.app.controller.dialog.InfoDialog
import com.mimevik.app.controller.dialog.TierExplanationDialog
import com.mimevik.app.controller.fragment.tabhome.HomeTabVodUpgradeFragment
import com.mimevik.app.controller.fragment.tabhome.TopicDetailFragment
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexMainFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.model.BookingSummaryModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import storage.StorageProvider

/** Home tab through its screens, from the app's start. */
class HomeTabMainFragmentTest : BackendTest() {

    @Test
    fun dashboardLoadsTheMembersBookingSummary() {
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        val home = AppStartTest.start()
        // Read straight from StorageProvider under "booking_summary". The nullable cast lets a
        // missing summary reach the asserts as null.
        val summary = StorageProvider.get(home, "booking_summary", BookingSummaryModel::class.java) as BookingSummaryModel?
        // Alice books most at Orchard (club 1) with Alex Tan (instructor 1): the quick search offers both
        assertEquals(1, summary?.clubId)
        assertEquals(1, summary?.instructorId)
        // The header shows her name and, in bold, her membership level
        settle { "Alice Lim" in AppStartTest.visibleTexts(home) }
        // The cast to Spanned throws if the text was set as a plain string. The level's bold is
        // then checked as the single StyleSpan over the first character.
        val details = home.findViewById<TextView>(R.id.memberDetails).text as Spanned
        assertTrue(AppStartTest.visibleTexts(home).toString(), "Alice Lim" in AppStartTest.visibleTexts(home) && details.startsWith("All clubs"))
        assertEquals(Typeface.BOLD, details.getSpans(0, 1, StyleSpan::class.java).single().style)
    }

    @Test
    fun quickSearchCardsShowTheLatestClubAndTrainerAndOpenTheirResults() {
        val home = home()
        val texts = AppStartTest.visibleTexts(home)
        // Both cards' labels and their values must be among the shown texts at the same time.
        assertTrue(texts.toString(), "Orchard" in texts && "Alex Tan" in texts)
        assertTrue(texts.toString(), "Your next class in" in texts && "Your next class by" in texts)
        home.findViewById<View>(R.id.chooseClubLayout).performClick()
        // settle with only a count waits by that count alone, giving the click's navigation and
        // load time to land.
        settle(40)
        assertTrue(shown<HomeTabSearchResultFragment>(home) != null)
        assertTrue("Orchard" in AppStartTest.visibleTexts(home))
        // the club's classes from the backend are listed, and a row opens its details
        settle { tap(home.window.decorView, "Spin Express") }
        settle { shown<ClassDetailsFragment>(home) != null }
        assertTrue(shown<ClassDetailsFragment>(home) != null)
    }

    @Test
    fun pushPromptShowsItsTextsAndAsksForThePermission() {
        val home = home()
        // The push prompt is taken to be the latest dialog shown during the start.
        val dialog = ShadowDialog.getLatestDialog()
        val title = dialog.findViewById<TextView>(R.id.title)
        assertEquals(home.getString(R.string.notification_popup_title_text), title.text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.button_text).text.isNotBlank())
        dialog.findViewById<View>(R.id.okay_button).performClick()
        settle(40)
        // Robolectric records the last permission request, and the prompt's button must have asked
        // for POST_NOTIFICATIONS.
        assertTrue(shadowOf(home).lastRequestedPermission.requestedPermissions.contains("android.permission.POST_NOTIFICATIONS"))
    }

    @Test
    fun newsTilesMessagesAndTierOpenTheirDialogs() {
        val home = home()
        // click matches the tile's title exactly and scrolls the marketplace and news rows to
        // their ends if the title is not on screen yet.
        click(home, home.getString(R.string.app_news_tile_covid_tile_title))
        val covid = ShadowDialog.getLatestDialog()
        assertTrue(covid is CovidRegulationsDialog)
        // the dialogs' buttons say what they do; the covid form's leaves the dialog open, the others close theirs
        assertTrue(tap(covid.window!!.decorView, "Fill in the health form") && covid.isShowing)
        // nextStartedActivity is the intent the form's button started, and only its scheme is
        // checked.
        assertEquals("https", shadowOf(home).nextStartedActivity.data!!.scheme)
        assertTrue(tap(covid.window!!.decorView, "Close"))
        assertEquals(false, covid.isShowing)
        click(home, home.getString(R.string.app_news_qr_code_relocated_tile_title))
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialogMessage).text.isNotBlank())
        click(home, home.getString(R.string.booking_limitation_for_your_safety))
        val limit = ShadowDialog.getLatestDialog() as InfoDialog
        assertEquals("You can make up to 3 bookings per day.", limit.findViewById<TextView>(R.id.dialogMessage)!!.text.toString())
        assertTrue(tap(limit.window!!.decorView, "Got it"))
        assertEquals(false, limit.isShowing)
        home.findViewById<View>(R.id.memberCurrentTier).performClick()
        settle(40)
        val tier = ShadowDialog.getLatestDialog()
        assertTrue(tier is TierExplanationDialog)
        assertTrue(tap(tier.window!!.decorView, "Got it"))
        assertEquals(false, tier.isShowing)
        // The refer-a-friend banner's sheet shares the link with alice's code
        click(home, home.getString(R.string.app_home_tile_refer_a_friend_title_ff).uppercase())
        // The title is upper-cased above because findViewWithText compares exact text and the
        // banner shows it in capitals. The sheet is the last visible ReferAFriendFragment.
        val raf = shown<ReferAFriendFragment>(home)!!
        // The code button fills in from the backend, hence the wait for ALICE500.
        settle { raf.view?.findViewById<TextView>(R.id.codeButton)?.text?.toString() == "ALICE500" }
        raf.requireView().findViewById<View>(R.id.shareButton).performClick()
        // Draining nextStartedActivity until it returns null keeps the last intent started, the
        // chooser. The share intent itself sits inside it under EXTRA_INTENT.
        val share = generateSequence { shadowOf(home).nextStartedActivity }.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue("http://127.0.0.1:8089/pages/refer?referrerid=ALICE500" in share.getStringExtra(Intent.EXTRA_TEXT)!!)
    }

    // Taller than the default screen, so the club list shows whole under the two location rows
    @Test
    @Config(qualifiers = "h900dp")
    fun favouriteHeartInTheLocationSearchChangesTheBackendsFavourites() {
        val search = locationSearch(home())
        // findViewWithText throws if the club name is not shown, which is why the taller screen is
        // configured.
        val raffles = search.requireView().findViewWithText("Raffles Place")
        (raffles.parent as View).findViewById<View>(R.id.favoriteStar).performClick()
        settle(40)
        // Read from the backend's own state, so the heart's change must have reached the server.
        // Alice is member 1, and her favorite_clubs array prints as [1,2].
        val alice = backendState().members.first { it.get("id").asInt == 1 }
        assertEquals("[1,2]", alice.get("favorite_clubs").toString())
    }

    @Test
    fun typingInTheLocationSearchFiltersClubsAndSuggestsAddresses() {
        val search = locationSearch(home())
        search.requireView().findViewById<EditText>(R.id.searchBar).setText("Raffles")
        // Advances the main looper's clock by one second, so that work the search field posts with
        // a delay runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        settle(40)
        val texts = AppStartTest.visibleTexts(search.requireActivity())
        assertTrue(texts.toString(), "Raffles Place" in texts && "Orchard" !in texts)
        assertTrue(texts.toString(), texts.any { it.contains("1 Raffles Place") })
        // A refresh that does not show its predictions still takes its loader down
        search.viewModel!!.fetchDatasetGoogle(search.requireActivity(), "Raffles", search.placesClient, false)
        settle(10)
        assertEquals(0, search.viewModel!!.showLoader.value)
    }

    @Test
    fun topicTileOpensTheTopicAndItsSubTopicResultsForAGuest() {
        // A guest as the auth screen's skip leaves one: a country and no session
        c_2.w(RuntimeEnvironment.getApplication(), "sg", "country_code")
        // Built directly rather than through AppStartTest.start, so no sign-in runs and home opens
        // as a guest.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle(40)
        // Strength is a topic tile; on its detail screen, Body Pump is a sub-topic that opens
        // search results.
        click(home, "Strength")
        assertTrue(shown<TopicDetailFragment>(home) != null)
        click(home, "Body Pump")
        assertTrue(shown<HomeTabSearchResultFragment>(home) != null)
    }

    @Test
    fun vodTileOffersTheUpgradeToAMemberWithoutAccess() {
        (backendState().settings as MutableList<JsonObject>).add(JsonObject().apply { addProperty("name", "vod_offers"); addProperty("value", "{\"full_access_pro_price\": 19.9}") })
        // The vod_offers setting was added to the backend before this start, so the start can load
        // it with its full_access_pro_price of 19.9.
        val home = home()
        click(home, home.getString(R.string.virtual_classes))
        val vod = shown<HomeTabVodUpgradeFragment>(home)!!.requireView()
        // Its title, description and upgrade button show; the button opens the upgrade form for VOD
        listOf(R.string.vod_upgrade_title, R.string.vod_upgrade_description, R.string.upgrade_your_membership).forEach { vod.findViewWithText(home.getString(it)) }
        // The forEach above asserts by throwing, because findViewWithText raises
        // NoSuchElementException for any of the three texts that is not shown.
        vod.findViewById<View>(R.id.upgradeMembershipButton).performClick()
        settle(40)
        assertTrue(shown<BrireNexMainFragment>(home)!!.requireArguments().getBoolean("vod"))
        // An offer picked and the terms accepted, the request reaches the backend
        val offers = home.findViewById<RecyclerView>(R.id.vodOptions)
        settle { offers.childCount > 0 }
        // Submit is enabled only once an offer is picked and the terms box is checked, hence the
        // wait before the click.
        offers.getChildAt(0).performClick()
        home.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        settle { home.findViewById<View>(R.id.btnSubmit).isEnabled }
        home.findViewById<View>(R.id.btnSubmit).performClick()
        // The wait ends on the first contact request the backend receives, and single() then
        // requires that there is just one.
        settle { BackendServer.contactRequests().isNotEmpty() }
        assertTrue(BackendServer.contactRequests().single().get("message").asString.startsWith("Virtual Studio Upgrade Request"))
        // The thanks screen's "Back to home" lands on the home tab's start, the app still open
        settle { tap(home.window.decorView, "Back to home") }
        settle(40)
        // home is still typed as Activity, so it is cast to HomeActivity to reach the history
        // manager's current fragment.
        assertTrue((home as HomeActivity).getFragmentHistoryManager().currentFragment is HomeTabMainFragment && !home.isFinishing)
    }

    @Test
    fun personalTrainerTimetableAndMembershipTilesOpen() {
        var home = home()
        click(home, home.getString(R.string.ptname))
        // The tile starts the trainer activity, which is built from that same intent so that its
        // toolbar and web view can be checked.
        val pt = Robolectric.buildActivity(PersonalTrainerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settle(40)
        assertEquals(home.getString(R.string.ptname), pt.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        // Only the URL's start is compared; whatever follows ewmtok= is left unchecked.
        assertTrue(shadowOf(pt.findViewById<WebView>(R.id.webView)).lastLoadedUrl.startsWith("http://127.0.0.1:8089/pages/personal-training?ewmtok="))
        click(home, home.getString(R.string.timetable))
        // Only the started component's class name is checked; the timetable activity is not built.
        assertEquals(FireFitTimetableActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // A signed-in member without membership gets the membership link
        home = home("tarn@example.com")
        // A non-member sees the become-a-member header instead of the member card; it opens the membership link
        val header = home.findViewById<TextView>(R.id.nonMemberBecomeMemberTitleText)
        // For tarn, the header must be shown and start with "Become a", while the profile toolbar
        // stays hidden.
        assertTrue(header.isShown && header.text.startsWith("Become a") && !home.findViewById<View>(R.id.toolbarProfile).isShown)
        click(home, header.text.toString())
        // The header and the membership tile both lead to the same join page on the local backend.
        assertEquals("http://127.0.0.1:8089/pages/join", shadowOf(home).nextStartedActivity.dataString)
        click(home, home.getString(R.string.membership))
        assertEquals("http://127.0.0.1:8089/pages/join", shadowOf(home).nextStartedActivity.dataString)
    }

    /**
     * Signs in, starts the app and passes it to useSandboxClassLoader. With no arguments, alice is
     * the member.
     */
    private fun home(email: String = "alice@example.com", password: String = "Passw0rd!"): Activity {
        AppStartTest.signIn(email, password)
        val home = AppStartTest.start()
        useSandboxClassLoader(home)
        return home
    }

    /** Search icon, then the results' location row: the club search with its favourites. */
    private fun locationSearch(home: Activity): HomeTabSearchFragment {
        // From the search icon to the results screen, whose location row then opens the club
        // search.
        home.findViewById<View>(R.id.searchIcon).performClick()
        settle(40)
        shown<HomeTabSearchResultFragment>(home)!!.requireView().findViewById<View>(R.id.locationRefine).performClick()
        settle(40)
        return shown<HomeTabSearchFragment>(home)!!
    }

    /**
     * Returns the last visible fragment of type T across all managers. fragments lists each parent
     * before its children, so among matches a nested fragment comes after its parent.
     */
    private inline fun <reified T : Fragment> shown(activity: Activity): T? =
        fragments((activity as FragmentActivity).supportFragmentManager).filterIsInstance<T>().lastOrNull { it.isVisible }

    /**
     * Recurses through every child fragment manager, so fragments nested at any depth are
     * included.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * A depth-first search for a shown TextView whose text equals text exactly. runCatching
     * swallows each child's miss so the search moves on to the next child, and only a full miss
     * throws NoSuchElementException carrying the text.
     */
    private fun View.findViewWithText(text: String): View =
        if (this is TextView && isShown && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { runCatching { g.getChildAt(it).findViewWithText(text) }.getOrNull() } }
            ?: throw NoSuchElementException(text)

    /** Taps the nearest clickable view around the shown text, scrolling the tile rows to their ends if needed. */
    private fun click(activity: Activity, text: String) {
        // On a miss, both tile rows scroll to their last item, the screen settles, and the search
        // runs once more, throwing if the text is still absent.
        var view: View = runCatching { activity.window.decorView.findViewWithText(text) }.getOrElse {
            listOf(R.id.marketplace, R.id.news).map { activity.findViewById<RecyclerView>(it) }.forEach { it.scrollToPosition(it.adapter!!.itemCount - 1) }
            settle(40)
            activity.window.decorView.findViewWithText(text)
        }
        // The text is often a label inside a tappable tile, so the loop climbs parents until it
        // reaches a view with a click listener.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        settle(40)
    }
}
