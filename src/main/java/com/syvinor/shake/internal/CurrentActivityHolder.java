/*
 * Keeps the current Activity behind a weak reference, so the holder does not stop it from being
 * collected, and hands it back only while it still exists and is neither finishing nor destroyed.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class CurrentActivityHolder {
    private WeakReference<Activity> activityRef = null;

    public Activity getActivity() {
        // Stays null until setActivity is first called.
        if (activityRef == null) {
            return null;
        }

        Activity activity = activityRef.get();
        if (!isActivityAlive(activity)) {
            return null;
        }

        return activity;
    }

    public void setActivity(Activity activity) {
        // Replaces any earlier reference; setting null makes getActivity return null.
        this.activityRef = new WeakReference<>(activity);
    }

    private boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }

        // Activity is finishing or already destroyed
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        return true;
    }
}
