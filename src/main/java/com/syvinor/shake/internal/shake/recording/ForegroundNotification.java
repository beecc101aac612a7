/*
 * Builds the ongoing notification a foreground screen-recording service shows. On Android O and
 * later it first registers its channel, then returns a low-priority notification with a fixed icon
 * and title. Each build call rebuilds the notification from resources.
 */
package com.syvinor.shake.internal.shake.recording;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.syvinor.shake.R;

/**
 * The notification ScreenRecordingService shows while it records, on its own low-importance
 * channel.
 */
public class ForegroundNotification {

    private static final String CHANNEL_ID = "shake_sdk_screen_recording";

    private final Context context;

    public ForegroundNotification(Context context) {
        this.context = context;
    }

    public Notification build() {
        // Channels exist from API 26. Creating a channel whose id already exists keeps the user's
        // settings for it, so build can run every time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.shake_sdk_notification_recording_channel),
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Before API 26 the channel id is ignored and setPriority sets the importance instead.
        // setOngoing keeps the notification from being swiped away.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.shake_sdk_ic_recording)
                .setContentTitle(context.getString(R.string.shake_sdk_notification_recording_title))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }
}
