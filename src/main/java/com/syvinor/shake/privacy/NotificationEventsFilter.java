package com.syvinor.shake.privacy;

import androidx.annotation.Keep;

/**
 * Sees every notification event before it is stored. Return the (edited) editor to keep the event,
 * or null to drop it.
 */
@Keep
public interface NotificationEventsFilter {

    NotificationEventEditor filter(NotificationEventEditor notificationEvent);
}
