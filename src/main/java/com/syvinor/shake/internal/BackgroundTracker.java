/*
 * Forwards app background and foreground changes from a BackgroundObserver to a
 * SystemEventTracker. This object only gets those callbacks once start() makes it the observer's
 * listener and registers the observer.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.helpers.AppStateListener;
import com.syvinor.shake.internal.helpers.BackgroundObserver;

public class BackgroundTracker implements AppStateListener {

    private final SystemEventTracker tracker;

    private final BackgroundObserver observer;

    public BackgroundTracker(SystemEventTracker tracker, BackgroundObserver observer) {
        this.tracker = tracker;
        this.observer = observer;
    }

    @Override
    public void onBackground() {
        tracker.onBackground();
    }

    @Override
    public void onForeground() {
        tracker.onForeground();
    }

    // Start background tracking.
    public void start() {
        // The listener is set before register so that the observer already has this tracker to
        // notify when it begins observing.
        observer.setListener(this);
        observer.register();
    }

}
