package com.mimevik.app.controller.fragment.tabmore

import com.mimevik.app.BackendTest
import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.widget.TextView
import com.mimevik.app.AppStartTest
import com.mimevik.app.celebrityfitness.R
import com.syvinor.shake.ui.ShakeActivity
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/**
 * Report a bug: a shake opens the bug-report SDK's new-ticket screen, whose send button a typed
 * description enables; sent, the ticket reaches the backend with its text. Its own class: the SDK starts once per process (static state), in the first
 * test's application.
 */
class BugReportTest : BackendTest() {

    @Test
    fun shakingOpensTheNewTicketScreenAndSendsTheTicket() {
        val app = RuntimeEnvironment.getApplication()
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        AppStartTest.signIn("alice@example.com", "Passw0rd!")
        AppStartTest.start()
        repeat(8) { i ->
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(floatArrayOf(40f, 0f, 0f)).setTimestamp(i * 50_000_000L).build())
        }
        settle { shadowOf(app).peekNextStartedActivity()?.component?.className == ShakeActivity::class.java.name }
        val ticket = Robolectric.buildActivity(ShakeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // the ticket form is a list: laid out tall enough to hold every item (the screen here is small)
        val form = ticket.waitFor(R.id.shake_sdk_recycler_ui)
        fun item(id: Int): View = form.run { layout(0, 0, width, 20000); ticket.findViewById(id) }
        (item(R.id.shake_sdk_input_edit_text) as TextView).text = "The booking button does nothing."
        settle { item(R.id.shake_sdk_button).isEnabled }
        assertTrue(item(R.id.shake_sdk_button).isEnabled)
        item(R.id.shake_sdk_button).performClick()
        settle(400) { BackendServer.reports().isNotEmpty() }
        assertEquals("The booking button does nothing.", BackendServer.reports().single().getAsJsonObject("report")["title"].asString)
        // back on the SDK's home screen alone closes the SDK's screens
        val sdkHome = Robolectric.buildActivity(ShakeActivity::class.java, Intent(app, ShakeActivity::class.java).putExtra("shakeScreen", 0)).setup().get()
        settle(20)
        sdkHome.onBackPressed()
        settle(20)
        assertTrue(sdkHome.isFinishing)
    }

}
