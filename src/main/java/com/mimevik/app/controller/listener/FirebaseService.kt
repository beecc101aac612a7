/*
 * Handles incoming push messages and push-token refreshes. Each message becomes a
 * FirebaseNotification, which is either broadcast inside the app or shown in the system tray. A
 * new token is sent to the backend through one Volley queue, held in the companion object and
 * shared by every instance of the service.
 */
package com.mimevik.app.controller.listener

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.Volley
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.notifications.FirebaseNotification
import com.mimevik.app.util.AppEnv
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseService : FirebaseMessagingService() {
    override fun onMessageReceived(oRemoteMessage: RemoteMessage) {
        try {
            // Messages that carry this data key are dropped before any notification is built.
            if (oRemoteMessage.data.containsKey("af-uinstall-tracking")) {
                return
            }

            val oFBNotification = FirebaseNotification(oRemoteMessage)
            // Events in the live-action set go to in-process receivers through a local broadcast
            // instead of the tray.
            if (FirebaseNotification.NOTIFICATIONS_WITH_LIVE_ACTION.contains(oFBNotification.event)) {
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(oFBNotification.liveActionIntent())
            } else {
                oFBNotification.displayInSystemTray(applicationContext)
            }
        } catch (_: Exception) {

        }
    }

    override fun onNewToken(token: String) {
        if (AppEnv.disablePushTokenSync) {
            return
        }

        try {
            // The token is registered only when stored auth credentials exist.
            if (WebServiceManager.getAuthHeaderFromStorage(this) != null) {
                // Locking on the companion means concurrent token callbacks create at most one
                // queue.
                val oQueue = synchronized(FirebaseService) {
                    oSharedQueue ?: Volley.newRequestQueue(applicationContext, null as BaseHttpStack?).also { oSharedQueue = it }
                }
                val oRequest = WebServiceManager.api.notificationApi().registerPushToken(this, token, { }, { })
                // The tag lets queued token requests be cancelled together through Volley's
                // cancel-by-tag.
                oRequest.setTag(FirebaseService::class.java.simpleName)
                oQueue.add(oRequest)
            }
        } catch (_: Exception) {

        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        private var oSharedQueue: RequestQueue? = null
    }
}
