/*
 * Calls the register's onClassBooked callback on every broadcast. The context and intent are
 * ignored and may be null.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class TabReceiverOne(val receiverRegister: ReceiverRegister) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        receiverRegister.callbacks.onClassBooked()
    }

}
