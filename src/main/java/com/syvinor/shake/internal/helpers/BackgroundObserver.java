package com.syvinor.shake.internal.helpers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Forwards process-wide start and stop events to a single listener. ProcessLifecycleOwner reports
 * the app as a whole, so switching between the app's own activities produces no events.
 */
public class BackgroundObserver implements LifecycleObserver {
    private final LifecycleOwner lifecycleOwner;
    private AppStateListener listener;

    /**
     * Creates a new background observer instance.
     */
    public BackgroundObserver() {
        lifecycleOwner = ProcessLifecycleOwner.get();
    }

    /**
     * Registers the observer for handling app state listener.
     */
    public void register() {
        // LifecycleRegistry replays events up to the current state when an observer is added, so
        // onAppStart can run right away if the app is already started.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStart() {
        // Events that arrive before setListener are dropped, not queued.
        if (listener != null) {
            listener.onForeground();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStop() {
        if (listener != null) {
            listener.onBackground();
        }
    }

    /**
     * Sets the app state listener to be notified.
     *
     * @param listener The app state listener
     */
    public void setListener(AppStateListener listener) {
        this.listener = listener;
    }
}
