/*
 * Calls the register's onClubsDownloaded callback on every broadcast. The intent's action and
 * extras are never read.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class TabReceiverTwo(val receiverRegister: ReceiverRegister) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        receiverRegister.callbacks.onClubsDownloaded()
    }

}
