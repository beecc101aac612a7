/*
 * Attaches one RightEdgeDetector as the touch listener of an activity's decor view, through
 * PanController handles. The activity is held weakly and can be swapped with setActivityRef. Each
 * handle's start and stop act on whichever activity the reference holds at the moment of the call.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class TouchTracker {
    private final RightEdgeDetector touchTracker;
    private WeakReference<Activity> activityRef;

    public TouchTracker(Context ctx) {
        touchTracker = new RightEdgeDetector(ctx);
    }

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    public PanController createTouchHandle() {
        return new PanController() {
            @Override
            public void setListener(RightEdgeDetector.RightEdgeListener rightEdgeListener) {
                touchTracker.setEdgeListener(rightEdgeListener);
            }

            @Override
            public void start() {
                // Does nothing if setActivityRef was never called or the activity has been
                // collected.
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null) {
                    activity.getWindow().getDecorView().setOnTouchListener(touchTracker);
                }
            }

            @Override
            public void stop() {
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null) {
                    // Setting null removes any touch listener on the decor view, not only this
                    // detector.
                    activity.getWindow().getDecorView().setOnTouchListener(null);
                }
            }
        };
    }
}
