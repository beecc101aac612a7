/*
 * Opens class details for a seeded class and member on the home screen, acts on the class through
 * its status bar buttons and the dialogs they raise, and then checks both the status the fragment
 * computes and the backend's recorded bookings, waitlists and ratings. open() signs in, starts
 * Home, shows the fragment and waits for its class to load, and it also sets home, which the other
 * helpers read. Backend records are read by reflection: get() calls a getter by field name, so
 * bookings and waitlists are filtered without knowing their types. Every button tap goes through
 * tap(), which first asserts the button is shown and enabled in whichever status bar is visible.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.BackendTest
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.mimevik.app.AppStartTest
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.CancelBookingDialog
import com.mimevik.app.controller.dialog.InstructorRatingDialog
import com.mimevik.app.controller.dialog.LateBookingDialog
import com.mimevik.app.controller.dialog.PurchasePendingInfoDialog
import com.mimevik.app.controller.dialog.WaitlistAssignmentDialog
import com.mimevik.app.controller.fragment.other.ClubDetailsFragment
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.model.ClassModel.ClassStatus
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.responses.ReserveClassResponse
import com.mimevik.app.ui.ClassStatusButtons
import com.ncorti.slidetoact.SlideToActView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** Class details and the actions on it: book, pay, waitlist, cancel, check in, rate, refer a friend. */
class ClassDetailsFragmentTest : BackendTest() {

    /**
     * Set by open(); helpers that read it fail if open() has not run first.
     */
    private lateinit var home: HomeActivity

    @Test
    fun detailsShowTheClubAndInstructorsAndTheClubOpens() {
        val fragment = open(101)
        val texts = AppStartTest.visibleTexts(home)
        assertTrue(texts.toString(), "Studio 1" in texts && "Alex Tan" in texts)
        // Tapping the club row pushes club details; top() finds it as the last visible fragment,
        // and the club's address text must then be on screen.
        fragment.requireView().findViewById<View>(R.id.clubLayout).performClick()
        settle { top() is ClubDetailsFragment }
        assertTrue(AppStartTest.visibleTexts(home).toString(), "1 Orchard Walk, Singapore 238801" in AppStartTest.visibleTexts(home))
    }

    @Test
    fun bookingAFreeClassShowsItBooked() {
        val fragment = open(101)
        // Class 101 is free for this member, so Book completes without checkout and records a
        // single complete booking.
        assertEquals(ClassStatus.BOOK_FOR_FREE, status(fragment))
        tap(fragment, R.id.bookButton)
        settle { status(fragment) == ClassStatus.BOOKED }
        assertEquals(ClassStatus.BOOKED, status(fragment))
        assertEquals(listOf("complete"), bookings(1, 101).map { it.get("status") })
    }

    @Test
    fun bookingAPaidClassReservesItAndOpensCheckout() {
        val fragment = open(103)
        // A paid class is not booked directly: Book starts CheckoutActivity, passing the
        // purchasable and the reservation as serializable extras.
        assertEquals(ClassStatus.BOOK_FOR_PRICE_OR_UPGRADE, status(fragment))
        tap(fragment, R.id.bookButton)
        val app = RuntimeEnvironment.getApplication()
        settle { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CheckoutActivity::class.java.name, intent.component!!.className)
        assertEquals(103, (intent.getSerializableExtra("purchasable") as Purchasable).id())
        assertTrue((intent.getSerializableExtra("reservation") as ReserveClassResponse).reservedFor!! > 0)
        // The backend holds the place while the member pays
        val held = bookings(1, 103).single()
        assertEquals("pending", held.get("status"))
        assertTrue(held.get("holdUntil") != null)
    }

    @Test
    fun aPendingPurchaseExplainsItself() {
        // Signs in once here; reserve() and the later open both pass signIn = false, so the same
        // session is kept throughout.
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        // The payment provider has taken the money but not yet confirmed it
        val held = reserve(103)
        // Sets paid on the backend's held booking through its Double setter; a held booking that
        // is paid shows as PURCHASE_PENDING.
        held.javaClass.getMethod("setPaid", java.lang.Double::class.java).invoke(held, 25.0)
        val fragment = open(103, signIn = false)
        assertEquals(ClassStatus.PURCHASE_PENDING, status(fragment))
        fragment.requireView().findViewById<View>(R.id.purchaseDetailsActionButton).performClick()
        settle { ShadowDialog.getLatestDialog() is PurchasePendingInfoDialog }
        val dialog = ShadowDialog.getLatestDialog() as PurchasePendingInfoDialog
        assertEquals(home.getString(R.string.app_class_details_purchase_details_title_pending), dialog.findViewById<TextView>(R.id.titleTextView)!!.text.toString())
        assertEquals(home.getString(R.string.app_class_details_book_button_purchase_pending_subtitle), dialog.findViewById<TextView>(R.id.message)!!.text.toString())
        // tap finds the button by its text on the dialog's decor view; the dialog must be closed
        // afterwards.
        assertTrue(tap(dialog.window!!.decorView, home.getString(R.string.got_it)) && !dialog.isShowing)
    }

    @Test
    fun joiningThenLeavingTheWaitlistOfAFullClass() {
        var fragment = open(102)
        assertEquals(ClassStatus.WAITLISTABLE, status(fragment))
        tap(fragment, R.id.bookButton)
        settle { status(fragment) == ClassStatus.WAITLISTED }
        // Joining raises the assignment dialog and records one active waitlist entry for the
        // member.
        assertTrue(ShadowDialog.getLatestDialog() is WaitlistAssignmentDialog)
        assertEquals(listOf(true), waitlist(1, 102))

        // a completed booking shows the club; back on the class, the member leaves the waitlist
        while (top() !is ClassDetailsFragment) home.onBackPressedDispatcher.onBackPressed()
        fragment = top() as ClassDetailsFragment
        settle { status(fragment) == ClassStatus.WAITLISTED }
        tap(fragment, R.id.cancelButton)
        val leave = ShadowDialog.getLatestDialog()
        assertEquals(home.getString(R.string.app_cancel_waitlist_dialog_message), leave.findViewById<TextView>(R.id.message)!!.text.toString())
        assertTrue(tap(leave.window!!.decorView, home.getString(R.string.remove_me_from_waitlist)))
        settle { status(fragment) == ClassStatus.WAITLISTABLE }
        assertEquals(ClassStatus.WAITLISTABLE, status(fragment))
        // Leaving keeps the waitlist entry but marks it inactive, so the list holds false rather
        // than being empty.
        assertEquals(listOf(false), waitlist(1, 102))
    }

    @Test
    fun cancellingABookingAsksWithTheNoShowTermsThenCancels() {
        // Alice's Spin Express starts in 90 minutes, inside the 120-minute late-cancellation window
        val fragment = open(105)
        assertEquals(ClassStatus.BOOKED, status(fragment))
        // A booked class offers to refer a friend: the share carries the link with alice's code
        fragment.requireView().findViewById<View>(R.id.referralButton).performClick()
        // Referral starts a chooser; the share intent wrapped in its EXTRA_INTENT carries the text
        // with the member's referral link.
        settle { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val share = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue("http://127.0.0.1:8089/pages/refer?referrerid=ALICE500" in share.getStringExtra(Intent.EXTRA_TEXT)!!)
        // and can be added to the calendar: the system calendar gets the class
        fragment.requireView().findViewById<View>(R.id.addToCalendarLayout).performClick()
        // The calendar start happens at once, so it is read without waiting.
        assertEquals(Intent.ACTION_INSERT, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
        tap(fragment, R.id.cancelButton)
        settle { ShadowDialog.getLatestDialog() is CancelBookingDialog }
        val dialog = ShadowDialog.getLatestDialog() as CancelBookingDialog
        // Still booked while the member reads the terms
        assertEquals(listOf("complete"), bookings(1, 105).map { it.get("status") })
        assertTrue(dialog.findViewById<TextView>(R.id.message)!!.text.isNotBlank())

        // Nothing is cancelled until the dialog's confirm button is pressed.
        confirmLatestDialog()
        // The class is reloaded without the booking, so it can be booked again
        settle { status(fragment) == ClassStatus.BOOK_FOR_FREE }
        assertEquals(ClassStatus.BOOK_FOR_FREE, status(fragment))
        assertEquals(listOf("cancelled"), bookings(1, 105).map { it.get("status") })
        // Booking it again inside the penalty window warns first; the member books anyway
        tap(fragment, R.id.bookButton)
        val late = ShadowDialog.getLatestDialog() as LateBookingDialog
        // The late-booking dialog's dialogButton reads Cancel, so the booking is confirmed through
        // the book-now text instead; a second, complete booking follows the cancelled one.
        assertEquals(home.getString(R.string.cancel), late.findViewById<TextView>(R.id.dialogButton)!!.text.toString())
        assertTrue(tap(late.window!!.decorView, home.getString(R.string.book_now)))
        settle { status(fragment) == ClassStatus.BOOKED }
        assertEquals(listOf("cancelled", "complete"), bookings(1, 105).map { it.get("status") })
    }

    @Test
    fun swipingToCheckInMarksTheClassAttended() {
        // Dana's paid Pilates class starts within the hour, so it can be checked in
        val fragment = open(110, "dana@example.com")
        assertEquals(ClassStatus.BOOKED, status(fragment))
        // The paid class shows its purchase under the details' labels
        val texts = AppStartTest.visibleTexts(home)
        assertTrue(texts.toString(), listOf(R.string.app_class_details_purchase_details_purchase_date_label, R.string.app_class_details_purchase_details_purchase_time_label,
            R.string.app_class_details_purchase_details_purchase_id_label, R.string.app_class_details_purchase_details_purchase_card_details_label).all { home.getString(it) in texts })
        // bar() picks whichever status bar is shown; the swipe is completed by calling its
        // listener directly, then the confirm dialog is accepted.
        val swipe = bar(fragment).findViewById<SlideToActView>(R.id.swipeButton)
        assertTrue(swipe.isShown)
        swipe.onSlideCompleteListener!!.onSlideComplete(swipe)
        confirmLatestDialog()
        settle { status(fragment) == ClassStatus.ATTENDED }
        assertEquals(ClassStatus.ATTENDED, status(fragment))
        // attendedAt on the fourth member's booking shows that the check-in reached the backend.
        assertTrue(bookings(4, 110).single().get("attendedAt") != null)
    }

    @Test
    fun ratingAnInstructorOfAnAttendedClass() {
        val fragment = open(106)
        // The rate button of the first instructor row in the list.
        val rate = fragment.requireView().findViewById<View>(R.id.instructors).let { list ->
            (list as android.view.ViewGroup).getChildAt(0).findViewById<View>(R.id.rateButton)
        }
        rate.performClick()
        val dialog = ShadowDialog.getLatestDialog() as InstructorRatingDialog
        dialog.findViewById<View>(R.id.heart)!!.performClick()
        // A heart rating sets ratings on the member's single booking for class 106.
        settle { (bookings(1, 106).single().get("ratings") as List<*>).isNotEmpty() }
        assertEquals(1, (bookings(1, 106).single().get("ratings") as List<*>).size)
        // Mei Lin's dialog follows; each choice reaches the backend for its trainer, and neither is offered again
        settle { ShadowDialog.getLatestDialog() !== dialog }
        (ShadowDialog.getLatestDialog() as InstructorRatingDialog).findViewById<View>(R.id.thumbsUp)!!.performClick()
        val rateTrainer = home.getString(R.string.rate_trainer)
        settle { rateTrainer !in AppStartTest.visibleTexts(home) }
        assertTrue(rateTrainer !in AppStartTest.visibleTexts(home))
        // Both records share one booking id and differ by instructor; the heart choice is stored
        // as heart and thumbs up as like.
        assertEquals("""[{"instructor_id":1,"booking_id":9002,"type":"heart"}, {"instructor_id":2,"booking_id":9002,"type":"like"}]""",
            bookings(1, 106).single().get("ratings").toString())
    }

    /**
     * Null while classModel has not loaded; every status assertion goes through this.
     */
    private fun status(fragment: ClassDetailsFragment) = fragment.classModel?.status(false)

    /**
     * The last visible fragment is treated as the screen on top.
     */
    private fun top() = home.supportFragmentManager.fragments.lastOrNull { it.isVisible }

    /** The status bar that shows the button: the sticky one at the bottom, or the one in the page. */
    private fun bar(fragment: ClassDetailsFragment) = listOf(R.id.stickyStatusButton, R.id.statusButton)
        .map { fragment.requireView().findViewById<ClassStatusButtons>(it) }.first { it.isShown }

    /**
     * Asserting shown and enabled first makes a test fail at the tap rather than at a later status
     * check.
     */
    private fun tap(fragment: ClassDetailsFragment, button: Int) {
        val view = bar(fragment).findViewById<View>(button)
        assertTrue(view.isShown && view.isEnabled)
        view.performClick()
    }

    private fun confirmLatestDialog() {
        // Every confirmation in this class goes through the latest dialog's dialogButton.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButton).performClick()
    }

    /**
     * Turns a field name into its getter, so status becomes getStatus; a missing getter throws
     * NoSuchMethodException.
     */
    private fun Any.get(name: String): Any? = javaClass.getMethod("get" + name.replaceFirstChar { it.uppercase() }).invoke(this)

    /** The backend replacement's bookings. */
    @Suppress("UNCHECKED_CAST")
    private fun backendBookings() =
        backendState().get("bookings") as List<Any>

    /**
     * Only class bookings match; a booking of another type with the same member and item id is
     * left out.
     */
    private fun bookings(member: Int, classId: Int) =
        backendBookings().filter { it.get("memberId") == member && it.get("itemId") == classId && it.get("type") == "class" }

    @Suppress("UNCHECKED_CAST")
    private fun waitlist(member: Int, classId: Int) =
        (backendState().get("waitlists") as List<Any>)
            .filter { it.get("memberId") == member && it.get("classId") == classId }.map { it.get("active") }

    /** Reserves the class as the app's checkout does and returns the backend's held booking. */
    private fun reserve(classId: Int): Any {
        // Books through the fragment's own button, so the hold is made as the app makes it; the
        // checkout start is consumed so later start checks do not see it.
        val fragment = open(classId, signIn = false)
        tap(fragment, R.id.bookButton)
        val app = RuntimeEnvironment.getApplication()
        settle { shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(app).nextStartedActivity
        return bookings(1, classId).single()
    }

    /** Signs in, starts the app on Home and opens the class as a notification does. */
    private fun open(classId: Int, email: String = "alice@example.com", signIn: Boolean = true): ClassDetailsFragment {
        // With signIn false the current session is kept, and only Home and the fragment are
        // rebuilt.
        if (signIn) AppStartTest.signIn(email, "Passw0rd!")
        home = AppStartTest.start() as HomeActivity
        val fragment = ClassDetailsFragment.newInstance(classId, "sg")
        home.showFragment(home.supportFragmentManager, fragment, FragmentHistoryManager.Animate.FORWARD, null, true)
        settle { fragment.classModel != null }
        // After the class loads, a fixed wait with a condition that never holds lets the requests
        // started by the load finish before a test acts.
        settle(10) { false }
        return fragment
    }

}
