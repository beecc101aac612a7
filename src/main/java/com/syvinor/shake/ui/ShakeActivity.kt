/*
 * Host activity for the SDK screens: it shows the home or new ticket screen first, based on the
 * shakeScreen extra, then adds the inspect, new ticket or attachment marking screens as
 * TicketNavigator callbacks arrive. Every screen is added over the fragment wrapper and pushed
 * onto the back stack under an empty name. Closing, finishing a report, or backing out of the new
 * ticket screen releases the two objects taken from ServiceRegistry. Close, report finished,
 * screenshot and video all clear the shake detector flag in ShakeState before finishing.
 */
package com.syvinor.shake.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.syvinor.shake.R
import com.syvinor.shake.internal.HomeFragment
import com.syvinor.shake.internal.InspectFragment
import com.syvinor.shake.internal.NewTicketFragment
import com.syvinor.shake.internal.ServiceRegistry
import com.syvinor.shake.internal.ShakeState
import com.syvinor.shake.internal.TicketMarkFragment
import com.syvinor.shake.internal.TicketNavigator
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.ui.base.LoggerActivity

internal class ShakeActivity : LoggerActivity(R.layout.shake_sdk_activity), TicketNavigator {

    /**
     * Both references are read once when the activity is constructed and may be null, so every use
     * goes through a safe call.
     */
    private val reportController = ServiceRegistry.getInvocationData()
    private val sessionStore = ServiceRegistry.getLifecycleOwner()
    private fun releaseResources() {
        reportController?.clear()
        sessionStore?.a()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // check saved instance to avoid replacing existing fragment on orientation change
        if (savedInstanceState == null) {
            showInitialScreen()
        }
    }

    fun showHomeScreen() {
        Logger.logDebug("Home screen displayed")

        val fragment = HomeFragment()
        showScreenWithFragment(fragment, "")
    }

    override fun showInspectScreen() {
        Logger.logDebug("Inspect screen displayed")

        val fragment = InspectFragment()
        showScreenWithFragment(fragment, "")
    }

    override fun showNewTicketScreen() {
        Logger.logDebug("NewTicket screen displayed")

        val fragment = NewTicketFragment()
        showScreenWithFragment(fragment, "")
    }

    override fun showAttachment(attachment: Attachment) {
        Logger.logDebug("TicketMark screen displayed")

        val bundle = Bundle()
        // Only the attachment id is passed to the fragment, in its arguments under the key
        // attachmentId.
        bundle.putSerializable("attachmentId", attachment.id)

        val fragment: Fragment = TicketMarkFragment()
        fragment.arguments = bundle

        showScreenWithFragment(fragment, "")
    }

    private fun showInitialScreen() {
        // Example: an extra of 1 opens the new ticket screen, a missing extra defaults to 0 and
        // opens home, and any other value finishes the activity without showing a screen.
        when (intent.getIntExtra("shakeScreen", 0)) {
            0 -> showHomeScreen()
            1 -> showNewTicketScreen()
            else -> finish()
        }
    }

    private fun showScreenWithFragment(
        fragment: Fragment,
        addToBackStackName: String
    ) {
        val transaction = supportFragmentManager.beginTransaction()
        // Adding instead of replacing keeps earlier fragments beneath the new one, and the back
        // stack entry lets a back press remove it again.
        transaction.add(R.id.fragment_wrapper, fragment, "")
        transaction.addToBackStack(addToBackStackName)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.commit()
    }

    override fun onShakeClosed() {
        Logger.logDebug("Shake closed")
        ShakeState.setShakeDetectorRunning(false)

        releaseResources()

        // Close sets showMessage to false after releasing resources, while a finished report sets
        // it to true.
        reportController?.showMessage = false
        finish()
    }

    override fun goBack() {
        onBackPressed()
    }

    override fun onReportFinished() {
        Logger.logDebug("Report finished")
        ShakeState.setShakeDetectorRunning(false)

        // do this before closing ShakeActivity
        releaseResources()

        reportController?.showMessage = true

        finish()
    }

    override fun onBackPressed() {
        Logger.logDebug("Back button pressed")

        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        val backEntry =
            supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 1)
        // Every screen is added under the same name, so the fragment on top tells the new ticket
        // screen, whose draft is released when it is left, apart from the others.
        val newTicketOnTop = backEntry.name == "" &&
            supportFragmentManager.findFragmentById(R.id.fragment_wrapper) is NewTicketFragment

        if (newTicketOnTop) {
            releaseResources()
        }

        // Example: with one entry and the new ticket screen on top, that screen is popped and home
        // is shown instead of closing; with one entry and any other screen, the whole flow closes;
        // with two or more entries, the default back handling pops the top screen.
        if (backStackEntryCount == 1) {
            // this means there's only one in the back stack
            // double check because sometimes first fragment is wrapper
            if (newTicketOnTop) {
                supportFragmentManager.popBackStack()
                showHomeScreen()
            } else {
                onShakeClosed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onGrabScreenshot() {
        Logger.logDebug("Grab screenshot pressed")

        // Unlike close and report finished, this does not release resources, so the report data is
        // still held after the activity finishes; the same holds for video recording below.
        ShakeState.setShakeDetectorRunning(false)
        ShakeState.setOverlayVisible(true)

        finish()
    }

    override fun onRecordVideoPressed() {
        Logger.logDebug("Record video pressed")

        ShakeState.setShakeDetectorRunning(false)
        ShakeState.setFeedbackOpen(true)

        finish()
    }
}
