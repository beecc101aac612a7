/*
 * Forwards Android activity lifecycle callbacks to the event recorder. Once register has added
 * this object to the application, each activity start goes to recordActivityStart. Nothing is
 * recorded before register is called.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;

import com.syvinor.shake.internal.helpers.LifecycleCallbacks;

public class ActivityLifecycleTracker2 extends LifecycleCallbacks {

    private final Application application;
    private final ActivityEventRecorder recorder;

    public ActivityLifecycleTracker2(Application application, ActivityEventRecorder recorder) {
        this.application = application;
        this.recorder = recorder;
    }

    public void register() {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);

        recorder.recordActivityStart(activity);
    }

}
