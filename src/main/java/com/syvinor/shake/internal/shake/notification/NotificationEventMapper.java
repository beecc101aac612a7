/*
 * Converts a notification event into a stored resource, copying only its title and description and
 * stamping it with clock.getValue() at mapping time.
 */
package com.syvinor.shake.internal.shake.notification;

import com.syvinor.shake.internal.ValueProvider;
import com.syvinor.shake.internal.data.NotificationEvent;
import com.syvinor.shake.internal.data.NotificationEventResource;

public class NotificationEventMapper {
    private final ValueProvider clock;

    public NotificationEventMapper(ValueProvider clock) {
        this.clock = clock;
    }

    /**
     * Expects a non-null event, and a null argument throws NullPointerException.
     */
    public NotificationEventResource toResource(NotificationEvent notificationEvent) {
        NotificationEventResource notificationEventResource = new NotificationEventResource();

        notificationEventResource.setTimestamp(clock.getValue());
        notificationEventResource.setTitle(notificationEvent.getTitle());
        notificationEventResource.setDescription(notificationEvent.getDescription());

        return notificationEventResource;
    }
}
