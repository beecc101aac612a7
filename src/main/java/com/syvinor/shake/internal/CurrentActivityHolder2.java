package com.syvinor.shake.internal;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class CurrentActivityHolder2 implements CurrentActivityProvider {

    //holds a weak reference to the current activity to prevent memory leaks.
    private WeakReference<Activity> activityRef;

    //holds a boolean that indicates if the new set activity is a ShakeActivity
    private boolean shakeActivity = false;

    //called whenever a new activity is set
    public void setActivity(WeakReference<Activity> activityRef) {
        //keep the reference only if the activity is present and is not a ShakeActivity
        if (activityRef != null  && activityRef.get() != null && !activityRef.get().getClass().getSimpleName().equals("ShakeActivity")) {
            // A ShakeActivity never replaces the stored reference, so getName and getActivityRef
            // keep reporting the activity shown before it.
            this.activityRef = activityRef;
        }
        //remember whether the new activity is a ShakeActivity
        if (activityRef != null && activityRef.get() != null) {
            // A null or already cleared reference leaves the flag at its previous value.
            this.shakeActivity = activityRef.get().getClass().getSimpleName().equals("ShakeActivity");
        }
    }

    @Override
    public boolean isShakeActivity() {
        return shakeActivity;
    }

    @Override
    public String getName() {
        // Empty when nothing is stored or the activity has been garbage collected.
        return activityRef == null || activityRef.get() == null ? "" :
                activityRef.get().getClass().getSimpleName();
    }

    @Override
    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

}
