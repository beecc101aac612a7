package com.mimevik.app.model.deeplink

import android.content.Intent
import com.mimevik.app.model.interfaces.OnStartActionHandler
import com.mimevik.app.model.notifications.FirebaseNotification

/**
 * A link that opened the app, read from the extras that SplashActivity put on its intent. The
 * link's event picks the same start action as a notification event does.
 */
class DeepLinkHandler private constructor(
    val path: String,
    val event: String,
    val data: Map<String, String>
) {
    companion object {
        private const val PATH = "deep_link_path"
        private const val EVENT = "deep_link_event"

        /**
         * Null when the intent carries no link path or event.
         */
        fun from(intent: Intent): DeepLinkHandler? {
            val path = intent.getStringExtra(PATH) ?: return null
            val event = intent.getStringExtra(EVENT) ?: return null
            val extras = intent.extras ?: return null
            val data = HashMap<String, String>()
            for (key in extras.keySet()) {
                (extras.get(key) as? String)?.let { data[key] = it }
            }
            return DeepLinkHandler(path, event, data)
        }
    }

    /**
     * The start action for the link's event, or null when the event has none.
     */
    fun toAction(): OnStartActionHandler? {
        val notification = FirebaseNotification()
        notification.data = data + ("notification_event" to event)
        notification.event = event
        notification.hasAction = true
        return notification.toAction()
    }
}
