package com.mimevik.app.controller.fragment.other.classdetails

import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.mimevik.app.AppStartTest
import com.mimevik.app.AppTestRunner
import com.mimevik.app.HostedApplication
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.CancelBookingDialog
import com.mimevik.app.controller.dialog.InstructorRatingDialog
import com.mimevik.app.controller.dialog.WaitlistAssignmentDialog
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.model.ClassModel.ClassStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** Class details (H11) and the actions on it: book, waitlist, cancel, check in, rate (H12, H14–H18). */
@RunWith(AppTestRunner::class)
@Config(application = HostedApplication::class)
class ClassDetailsFragmentTest {

    @Before
    fun startBackend() {
        BackendServer.start()
        BackendServer.reset()
    }

    @After
    fun stopBackend() = BackendServer.stop()

    @Test
    fun bookingAFreeClassShowsItBooked() {
        val fragment = open(101)
        assertEquals(ClassStatus.BOOK_FOR_FREE, status(fragment))
        ClassDetailsButtonListener(fragment).onBookNow()
        settle { status(fragment) == ClassStatus.BOOKED }
        assertEquals(ClassStatus.BOOKED, status(fragment))
    }

    @Test
    fun joiningThenLeavingTheWaitlistOfAFullClass() {
        val fragment = open(102)
        assertEquals(ClassStatus.WAITLISTABLE, status(fragment))
        ClassDetailsButtonListener(fragment).onJoinWaitlist()
        settle { status(fragment) == ClassStatus.WAITLISTED }
        assertEquals(ClassStatus.WAITLISTED, status(fragment))
        assertTrue(ShadowDialog.getLatestDialog() is WaitlistAssignmentDialog)

        ClassDetailsButtonListener(fragment).onRemoveFromWaitlist()
        confirmLatestDialog()
        settle { status(fragment) == ClassStatus.WAITLISTABLE }
        assertEquals(ClassStatus.WAITLISTABLE, status(fragment))
    }

    @Test
    fun cancellingABookingAsksWithTheNoShowTermsThenCancels() {
        // Alice's Spin Express starts in 90 minutes, inside the 120-minute late-cancellation window
        val fragment = open(105)
        assertEquals(ClassStatus.BOOKED, status(fragment))
        ClassDetailsButtonListener(fragment).onCancel()
        settle { ShadowDialog.getLatestDialog() is CancelBookingDialog }
        val dialog = ShadowDialog.getLatestDialog() as CancelBookingDialog
        // Still booked while the member reads the terms
        assertEquals(ClassStatus.BOOKED, status(fragment))
        assertTrue(dialog.findViewById<TextView>(R.id.message)!!.text.isNotBlank())

        confirmLatestDialog()
        // The class is reloaded without the booking, so it can be booked again
        settle { status(fragment) == ClassStatus.BOOK_FOR_FREE }
        assertEquals(ClassStatus.BOOK_FOR_FREE, status(fragment))
    }

    @Test
    fun swipingToCheckInMarksTheClassAttended() {
        // Dana's paid Pilates class starts within the hour, so it can be checked in
        val fragment = open(110, "dana@example.com")
        assertEquals(ClassStatus.BOOKED, status(fragment))
        ClassDetailsButtonListener(fragment).onSwipeComplete()
        confirmLatestDialog()
        settle { status(fragment) == ClassStatus.ATTENDED }
        assertEquals(ClassStatus.ATTENDED, status(fragment))
    }

    @Test
    fun ratingAnInstructorOfAnAttendedClass() {
        val fragment = open(106)
        val model = fragment.classModel!!
        val instructor = model.getUnratedInstructorList().first()
        var rated: Triple<Int, Int, String>? = null
        val dialog = InstructorRatingDialog(fragment.requireActivity(), instructor, TrainerRatingCallback(fragment.activity, fragment) { _, _, _ -> }) {}
        fragment.submitRating(2, "Great class", dialog) { rating, bookingId, comment -> rated = Triple(rating, bookingId, comment) }
        settle { rated != null }
        assertEquals(Triple(2, model.booking!!.id!!.toInt(), "Great class"), rated)
    }

    private fun status(fragment: ClassDetailsFragment) = fragment.classModel?.status(false)

    private fun confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButton).performClick()
    }

    /** Signs in, starts the app on Home and opens the class as a notification does. */
    private fun open(classId: Int, email: String = "alice@example.com"): ClassDetailsFragment {
        AppStartTest.signIn(email, "Passw0rd!")
        val home = AppStartTest.start() as HomeActivity
        // Robolectric gives Resources the system class loader, which cannot load the framework's
        // class-named progress drawable inside the sandbox
        for (res in listOf(home.resources, home.baseContext.resources, home.application.resources)) {
            ReflectionHelpers.setField(res, "mClassLoader", javaClass.classLoader)
            ReflectionHelpers.setField(res, "mDrawableInflater", null)
        }
        val fragment = ClassDetailsFragment.newInstance(classId, "sg")
        home.showFragment(home.supportFragmentManager, fragment, FragmentHistoryManager.Animate.FORWARD, null, true)
        settle { fragment.classModel != null }
        return fragment
    }

    private fun settle(done: () -> Boolean) {
        repeat(160) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }
}
