/*
 * System notification listener that forwards notifications posted by this app's own package, as
 * id, title and description, to the registry's notification manager. It does so only while
 * activity history is enabled in the registry's settings. Removals go to the platform's default
 * handling.
 */
package com.syvinor.shake.internal.shake.notification;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.syvinor.shake.internal.ServiceRegistry;
import com.syvinor.shake.internal.ShakeSettings;
import com.syvinor.shake.internal.data.NotificationEvent;

public class ShakeNotificationListenerService extends NotificationListenerService {
    /**
     * Checks whether notification capture is enabled.
     *
     * @return whether notification capture is enabled
     */
    private boolean isNotificationCaptureEnabled() {
        ShakeSettings shakeSettings = ServiceRegistry.getFeatureFlags();
        // A missing settings object counts as disabled.
        return (shakeSettings != null && shakeSettings.isEnableActivityHistory2());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning the superclass binder keeps the system connection that delivers the
        // notification callbacks.
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        if (!isNotificationCaptureEnabled()) {
            return;
        }

        BaseBundle extras = statusBarNotification.getNotification().extras;
        int id = statusBarNotification.getId();
        String packageName = statusBarNotification.getPackageName();

        // These are the platform's title and text extras. getString returns null when a key is
        // absent, so title or description may be null.
        String title = extras.getString("android.title");
        String description = extras.getString("android.text");

        // Notifications from other packages are ignored.
        if (getApplicationContext().getPackageName().equals(packageName)) {
            NotificationEventManager notificationEventListener = ServiceRegistry
                    .getNotificationManager();
            if (notificationEventListener != null) {
                notificationEventListener.onNotification(new NotificationEvent(id, title, description));
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        super.onNotificationRemoved(statusBarNotification);
    }
}
