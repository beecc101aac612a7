/*
 * Ties three local broadcast receivers to a lifecycle. Registering itself as an observer in init
 * makes registerReceiver run on each resume and unregisterReceiver on each pause. Each receiver is
 * built with this register, and ReceiverCallbacks declares the three event methods the owner
 * supplies.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

// Keeps the local broadcast receivers registered while the lifecycle is resumed
class ReceiverRegister(
    lifecycle: Lifecycle,

    val broadcastManager: LocalBroadcastManager,

    val callbacks: ReceiverCallbacks
) : LifecycleObserver {

    init {
        lifecycle.addObserver(this)
    }

    val clubsReceiver = TabReceiverTwo(this)

    val instructorsReceiver = TabReceiverThree(this)

    val classBookedReceiver = TabReceiverOne(this)

    /**
     * Each receiver gets one action string. If a registration throws, the stack trace is printed
     * and the later registrations are skipped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun registerReceiver() = try {
        broadcastManager.registerReceiver(clubsReceiver, IntentFilter("ParentActivity.clubsDownloaded"))
        broadcastManager.registerReceiver(instructorsReceiver, IntentFilter("ParentActivity.instructorsDownloaded"))
        broadcastManager.registerReceiver(classBookedReceiver, IntentFilter("classBooked"))
    } catch (e: Exception) {
        e.printStackTrace()
    }

    /**
     * Pausing removes the receivers added on resume, so broadcasts reach them only while the
     * lifecycle is resumed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun unregisterReceiver() = try {
        broadcastManager.unregisterReceiver(clubsReceiver)
        broadcastManager.unregisterReceiver(instructorsReceiver)
        broadcastManager.unregisterReceiver(classBookedReceiver)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    interface ReceiverCallbacks {

        fun onClubsDownloaded()

        fun onInstructorsDownloaded()

        fun onClassBooked()

    }

}
