/*
 * Checks that ButtonCountdownTimer locks its buttons as soon as it is built and hands them back
 * once its time has run out. The test runs under a plain Application and drives the timer by
 * advancing the main looper's clock.
 */
package com.mimevik.app.util

import android.os.Looper
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.mimevik.app.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class ButtonCountdownTimerTest {

    @Test
    fun bookingButtonIsLockedWhileTheTimerRunsAndRestoredAfter() {
        // The button is built without an activity, so the test depends on nothing but the timer.
        val button = Button(RuntimeEnvironment.getApplication()).apply { text = "Book" }
        val timer = ButtonCountdownTimer(arrayListOf(button))
        // The button is locked and the timer counts as running even before start is called.
        assertFalse(button.isEnabled)
        assertTrue(timer.running)

        timer.start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Book...", button.text.toString())

        // Advancing the looper by 2 seconds lets the countdown finish, and this restores the
        // button's enabled state and its original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(button.isEnabled)
        assertFalse(timer.running)
        assertEquals("Book", button.text.toString())
    }
}
