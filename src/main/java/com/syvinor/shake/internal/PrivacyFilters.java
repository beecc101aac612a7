/*
 * Mutable holder for two optional privacy filters, one for notification events and one for network
 * requests. Each stays null until its setter is called, so readers must handle a missing filter.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventsFilter;

public final class PrivacyFilters {
    private NotificationEventsFilter notificationEventsFilter;
    private NetworkRequestsFilter networkRequestsFilter;

    public final NotificationEventsFilter getNotificationEventsFilter() {
        return notificationEventsFilter;
    }

    /**
     * Passing null clears the filter.
     */
    public final void setNotificationEventsFilter(NotificationEventsFilter notificationEventsFilter) {
        this.notificationEventsFilter = notificationEventsFilter;
    }

    public final NetworkRequestsFilter getNetworkRequestsFilter() {
        return networkRequestsFilter;
    }

    public final void setNetworkRequestsFilter(NetworkRequestsFilter networkRequestsFilter) {
        this.networkRequestsFilter = networkRequestsFilter;
    }
}
