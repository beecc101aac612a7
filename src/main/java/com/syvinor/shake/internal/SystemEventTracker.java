/*
 * Records app launch, background and foreground as SystemEvents in the EventStore while activity
 * history is enabled. Each store write, and the clearing of the previous session, is queued on the
 * ExecutorService, so callers return without waiting. getSystemEvents reads the store directly on
 * the calling thread.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.SystemEvent;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Tracks system events of the app.
 */
public class SystemEventTracker {

    public interface SystemEventCallback {
        void onUpdate();
    }

    private final ShakeSettings config;
    private final EventStore store;
    private final ExecutorService executor;

    private SystemEventCallback callback;

    public SystemEventTracker(ShakeSettings config, EventStore store, ExecutorService executor) {
        this.config = config;
        this.store = store;
        this.executor = executor;
    }

    public void onBackground() {
        // The setting is checked when the transition happens, so transitions while history is
        // disabled are dropped rather than recorded later.
        if (!config.isEnableActivityHistory2()) {
            return;
        }
        SystemEvent systemEvent = SystemEvent.buildBackgroundSystemEvent();
        submitEvent(systemEvent);
    }

    public void onForeground() {
        if (!config.isEnableActivityHistory2()) {
            return;
        }
        SystemEvent systemEvent = SystemEvent.buildForegroundSystemEvent();
        submitEvent(systemEvent);
    }

    public List<SystemEvent> getSystemEvents() {
        // Events still queued on the executor may not be in the store yet, so this list can lag
        // behind the latest transitions.
        return store.getSystemEvents();
    }

    /**
     * Drops what the store kept from the previous session. Like the event writes, it runs on the
     * executor.
     */
    public void clear() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                store.clearSession();
            }
        });
    }

    public void notifyCallback() {
        if (callback != null) {
            callback.onUpdate();
        }
    }

    public void onAppLaunched() {
        if (!config.isEnableActivityHistory2()) {
            return;
        }
        SystemEvent systemEvent = SystemEvent.buildAppLaunchedSystemEvent();
        submitEvent(systemEvent);
    }

    /**
     * The parameter is final so the anonymous Runnable can capture it and add it on the executor
     * thread.
     */
    private void submitEvent(final SystemEvent event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                store.addSystemEvent(event);
            }
        });
    }
}
