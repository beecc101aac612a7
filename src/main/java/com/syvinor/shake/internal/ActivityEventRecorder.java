/*
 * Records a start event for each activity that starts while the activity-history setting is on,
 * and hands it to the event store on a background thread. The simple class name, the "onStart"
 * label and a timestamp are all captured on the calling thread. Only the store write runs on the
 * cached pool. getEvents reads from that same store.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.data.ActivityEvent;
import com.syvinor.shake.internal.utils.DateUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityEventRecorder {

    private final EventStore store;
    private final ShakeSettings config;

    private final ExecutorService executor;

    public ActivityEventRecorder(EventStore store, ShakeSettings config) {
        this.store = store;
        this.config = config;
        this.executor = Executors.newCachedThreadPool();
    }

    public List<ActivityEvent> getEvents() {
        return store.getActivityEvents();
    }

    public void recordActivityStart(Activity activity) {
        // Do not store any activity events if it's not explicitly allowed
        if (!config.isEnableActivityHistory2()) {
            return;
        }

        String qualifiedName = activity.getComponentName().getClassName();

        // Ignore Shake activities
        if (qualifiedName.startsWith("com.syvinor.shake")) {
            return;
        }

        // Keeps only the text after the last dot, so "a.b.MainActivity" becomes "MainActivity". A
        // name with no dot is kept whole.
        String[] classNameTokens = qualifiedName.split("[.]");
        String className = classNameTokens[classNameTokens.length - 1];

        ActivityEvent event = new ActivityEvent();
        event.setActivity(className);
        event.setMethod("onStart");
        event.setTimestamp(DateUtils.currentTimestamp());

        // The write is asynchronous, so getEvents called right after may not include this event
        // yet. Events from several starts may reach the store in any order.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                store.addActivityEvent(event);
            }
        });
    }

}
