/*
 * Records notification events in the event store while activity history is enabled. Incoming
 * events pass through the privacy filter and optional redaction on the caller's thread. They are
 * then mapped, timestamped and stored on the executor, and getResources reads the stored list
 * back.
 */
package com.syvinor.shake.internal.shake.notification;

import com.syvinor.shake.internal.DataRedactor;
import com.syvinor.shake.internal.EventStore;
import com.syvinor.shake.internal.PrivacyManager;
import com.syvinor.shake.internal.ShakeSettings;
import com.syvinor.shake.internal.ValueProvider;
import com.syvinor.shake.internal.data.NotificationEvent;
import com.syvinor.shake.internal.data.NotificationEventResource;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class NotificationEventManager {
    private final EventStore repository;
    private final ValueProvider clock;
    private final NotificationEventMapper mapper;
    private final ShakeSettings settings;
    private final PrivacyManager filter;
    private final ExecutorService executor;
    private final DataRedactor cache;

    public NotificationEventManager(
            EventStore repository,
            ValueProvider clock,
            ShakeSettings settings,
            PrivacyManager filter,
            ExecutorService executor,
            DataRedactor cache,
            NotificationEventMapper mapper) {
        this.repository = repository;
        this.clock = clock;
        this.settings = settings;
        this.filter = filter;
        this.executor = executor;
        this.cache = cache;
        this.mapper = mapper;
    }

    public List<NotificationEventResource> getResources() {
        return repository.getNotificationEvents();
    }

    public void send(NotificationEvent notificationEvent) {
        // Checked again here because send is public and may be called without going through
        // onNotification.
        if (notificationEvent == null || !settings.isEnableActivityHistory2()) {
            return;
        }

        if (settings.isSensitiveDataRedactionEnabled2()) {
            // Redaction finishes before the task is queued, and the task maps this same event
            // object afterwards.
            cache.redactNotificationEvent(notificationEvent);
        }

        // Mapping and storing run off the caller's thread, so an event may be stored after send
        // returns.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NotificationEventResource notificationEventResource =
                        mapper.toResource(notificationEvent);
                // Replaces the timestamp the mapper already set with a second read of
                // clock.getValue().
                notificationEventResource.setTimestamp(clock.getValue());
                repository.addNotificationEvent(notificationEventResource);
            }
        });
    }

    public void onNotification(NotificationEvent notificationEvent) {
        if (notificationEvent == null || !settings.isEnableActivityHistory2()) {
            return;
        }

        // The filter may return a different event or null, and null drops the event.
        notificationEvent = filter.filterNotificationEvent(notificationEvent);
        if (notificationEvent != null) {
            send(notificationEvent);
        }
    }
}
