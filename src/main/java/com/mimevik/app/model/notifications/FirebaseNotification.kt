/*
 * Wraps one push notification, built from a Firebase RemoteMessage, from an Intent's extras, or
 * empty, and keeps its title, body, data map, event name and action flag. The data map is the
 * common thread: displayInSystemTray copies it into the extras of a SplashActivity intent,
 * liveActionIntent copies it into an intent with the LIVE_ACTION action, and toAction hands it to
 * the handler chosen by the event. The Intent constructor rebuilds that map from string extras,
 * dropping keys Firebase reserves. Event and flag both come from entries of the map.
 */
package com.mimevik.app.model.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.interfaces.OnStartActionHandler
import java.util.UUID
import com.google.firebase.messaging.RemoteMessage as PushMessage

class FirebaseNotification {

    companion object {
        const val TAG = "Firebase.Notification"

        const val UNINSTALL = "af-uinstall-tracking"

        const val LIVE_ACTION = "notification_live_action"

        private const val CHANNEL_ID = "firebase_push"

        private const val CHANNEL_NAME = "Push"

        /**
         * isDataCustom drops keys with these prefixes and EXTRA_STANDARD_KEYS; body and title are
         * read separately through EXTRA_MESSAGE and EXTRA_TITLE.
         */
        private const val EXTRA_GCM_PREFIX = "gcm.notification."
        private const val EXTRA_MESSAGE = "gcm.notification.body"
        private const val EXTRA_TITLE = "gcm.notification.title"
        private const val EXTRA_GOOGLE_PREFIX = "google."

        private val EXTRA_STANDARD_KEYS = setOf("collapse_key", "from")

        private const val EVENT = "notification_event"
        private const val HAS_ACTION = "notification_has_action"
        private const val CLASS_MODIFIED = "class_modified"
        private const val RATE_INSTRUCTOR = "rate_instructor"
        private const val CLASS_REMINDER = "class_reminder"
        private const val CLASS_CANCELLED = "class_cancelled"
        private const val CLASS_WAITLIST_SUCCESS = "class_waitlisted"
        private const val ACHIEVEMENT_COMPLETED = "achievement_completed"
        private const val AIA_CHECKOUT_FAILED = "swipe_failure"
        private const val AIA_CHECKOUT_SUCCESS = "swipe_successful"
        private const val PENALTY_START = "penalty_start"
        private const val PENALTY_END = "penalty_end"
        private const val PENALTY_NO_SHOW = "penalty_no_show"
        private const val PENALTY_NO_SHOWS = "penalty_no_shows"

        /**
         * Events counted as carrying a live action: toAction maps the four penalty events to
         * GoToPenaltyAction and each checkout event to its own handler.
         */
        val NOTIFICATIONS_WITH_LIVE_ACTION = listOf(
            AIA_CHECKOUT_SUCCESS,
            AIA_CHECKOUT_FAILED,
            PENALTY_END,
            PENALTY_NO_SHOW,
            PENALTY_NO_SHOWS,
            PENALTY_START
        )

        /**
         * Keeps only keys that pass isDataCustom and hold a non-null string; a missing bundle
         * yields an empty map, never null, so the Intent constructor always sets data.
         */
        private fun getCustomData(pushIntent: Intent): HashMap<String, String> {
            val result = HashMap<String, String>()
            val bundle = pushIntent.extras
            bundle?.let {
                for (key in bundle.keySet()) {
                    if (isDataCustom(key)) {
                        try {
                            bundle.getString(key)?.also {
                                result[key] = it
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            return result
        }

        private fun getMessage(pushIntent: Intent): String? {
            return pushIntent.getStringExtra(EXTRA_MESSAGE)
        }

        private fun getTitle(pushIntent: Intent): String? {
            return pushIntent.getStringExtra(EXTRA_TITLE)
        }

        /**
         * Example: gcm.notification.body, any google.-prefixed key and from are dropped, while
         * notification_event is kept.
         */
        private fun isDataCustom(key: String): Boolean {
            return (!key.startsWith(EXTRA_GCM_PREFIX)
                    && !key.startsWith(EXTRA_GOOGLE_PREFIX)
                    && !EXTRA_STANDARD_KEYS.contains(key))
        }

        @Suppress("UNUSED")
        private fun testAiaSuccessNotification(): FirebaseNotification {
            val testNotification = FirebaseNotification()
            testNotification.title = "Test AIA success"
            testNotification.message = "Checkout successful"
            testNotification.data = mapOf(
                EVENT to AIA_CHECKOUT_SUCCESS,
                HAS_ACTION to "true",
                "notification_session_model"
                        to "{\"country_code\": \"my\",\"club_id\": 18,\"swipe_in_date\": \"2022-01-20 03:21:00.000\",\"swipe_out_date\": null }")
            testNotification.event = AIA_CHECKOUT_SUCCESS
            testNotification.hasAction = true
            return testNotification
        }
    }

    var title: String? = null
    var message: String? = null
    var data: Map<String, String>? = null
    var event: String? = null
    /**
     * Set only for the exact string "true"; "True" or "1" leave it false, so no tap intent is
     * attached.
     */
    var hasAction = false

    constructor(remoteMessage: PushMessage) {
        // With no notification payload but extras shaped like a notification bundle,
        // getNotification() rebuilds the notification, so title and body are still read.
        val notification = remoteMessage.notification
        if (notification != null) {
            title = notification.title
            message = notification.body
        }
        // If the data map is null, data and event stay null and hasAction stays false, so toAction
        // returns null.
        data = remoteMessage.data?.also {
            event = it[EVENT]
            hasAction = it[HAS_ACTION] == "true"
        }
        LogManager.debug(TAG, "Receive notification $title")
    }

    /**
     * Title and body come from the gcm.notification extras; every other custom extra, including
     * event and action flag, goes into data.
     */
    constructor(pushIntent: Intent) {
        title = getTitle(pushIntent)
        message = getMessage(pushIntent)
        data = getCustomData(pushIntent).also {
            event = it[EVENT]
            hasAction = it[HAS_ACTION] == "true"
        }
        LogManager.debug(TAG, "Receive notification $title")
    }

    constructor()

    /**
     * A labelRes of 0 means the label is a plain, non-localized string instead of a resource.
     */
    private fun getAppName(applicationContext: Context): String {
        applicationContext.applicationInfo.also {
            return if (it.labelRes == 0) {
                it.nonLocalizedLabel.toString()
            } else {
                applicationContext.getString(it.labelRes)
            }
        }
    }

    fun displayInSystemTray(c: Context) {
        val applicationContext = c.applicationContext
        val notificationManager = applicationContext.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        // The random hash serves as both the PendingIntent request code and the notification id,
        // so each display normally gets its own tap intent and extras and adds a tray entry
        // instead of replacing the last one.
        val uniqueId = UUID.randomUUID().toString().hashCode()

        var pendingIntent: PendingIntent? = null

        if (hasAction) {
            val intent = Intent(applicationContext, SplashActivity::class.java)
            // CLEAR_TASK with NEW_TASK restarts the app's task with SplashActivity as its root,
            // and each data entry rides along as a string extra.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            data?.also { data ->
                data.keys.forEach {
                    intent.putExtra(it, data[it])
                }
            }
            // Android 12 and later require an explicit mutability flag on a PendingIntent;
            // FLAG_UPDATE_CURRENT replaces extras if a matching PendingIntent already exists.
            pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    applicationContext,
                    uniqueId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    applicationContext,
                    uniqueId,
                    intent,
                    0
                )
            }
        }

        // A channel is used only when the device runs Android O or later and the app also targets
        // O or later; otherwise the channel-less builder is used.
        val builder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                applicationContext.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.O
            ) {
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(channel)
                Notification.Builder(applicationContext, channel.id)
            } else {
                Notification.Builder(applicationContext)
            }
        // Without a title, the app's label is shown; without a message, only a title is set, and
        // BigTextStyle lets a long body expand.
        builder.setContentTitle(title ?: getAppName(applicationContext))
        message?.also {
            builder.setContentText(it)
            builder.setStyle(Notification.BigTextStyle().bigText(message))
        }
        pendingIntent?.also { builder.setContentIntent(it) }
        val notification = builder
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.logo)
            .build()

        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        notificationManager.notify(uniqueId, notification)
        LogManager.debug(TAG, "Display notification in system tray $title")
    }

    /**
     * Only the data entries, not title or message, go into the intent; with null data it has no
     * extras.
     */
    fun liveActionIntent(): Intent {
        val intent = Intent(LIVE_ACTION)
        data?.also { data ->
            data.keys.forEach {
                intent.putExtra(it, data[it])
            }
        }
        return intent
    }

    /**
     * Returns null when data or event is null or when event matches no branch; for example,
     * class_reminder gives GoToClassDetailsAction and penalty_no_show gives GoToPenaltyAction,
     * each built from the full data map.
     */
    fun toAction(): OnStartActionHandler? {
        if (data != null && event != null) {
            data?.also {
                when (event) {
                    CLASS_WAITLIST_SUCCESS, CLASS_MODIFIED, CLASS_REMINDER -> {
                        return GoToClassDetailsAction(it)
                    }
                    CLASS_CANCELLED -> {
                        return ClassCancelledAction(it)
                    }
                    PENALTY_END, PENALTY_NO_SHOW, PENALTY_NO_SHOWS, PENALTY_START -> {
                        return GoToPenaltyAction(it)
                    }
                    ACHIEVEMENT_COMPLETED -> {
                        return AchievementCompletedAction(it)
                    }
                    AIA_CHECKOUT_SUCCESS -> {
                        return AiaCheckoutSuccessAction(it)
                    }
                    RATE_INSTRUCTOR -> {
                        return RateInstructorAction(it)
                    }
                    AIA_CHECKOUT_FAILED -> {
                        return AiaCheckoutFailedAction(it)
                    }
                }
            }
        }
        return null
    }
}
