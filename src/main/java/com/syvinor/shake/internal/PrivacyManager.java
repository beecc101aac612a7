/*
 * Holds the privacy state for captured data: filters for network requests and notification events,
 * plus two weak registries of views to exclude or mask. Each filter method wraps the item in an
 * editor and lets the filter change or drop it. It returns the built result, null, or the item
 * unchanged when no filter is set. isExcludedView reports whether a view is listed as excluded or
 * lies inside a masked view.
 */
package com.syvinor.shake.internal;

import android.view.View;

import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.data.NotificationEvent;
import com.syvinor.shake.internal.view.ViewRectUtils;
import com.syvinor.shake.privacy.NetworkRequestEditor;
import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventEditor;
import com.syvinor.shake.privacy.NotificationEventsFilter;

import kotlin.collections.CollectionsKt;

public final class PrivacyManager {

    private final PrivacyFilters filters = new PrivacyFilters();

    private final WeakViewRegistry excludedViews = new WeakViewRegistry();

    private final WeakViewRegistry maskedViews = new WeakViewRegistry();

    public final PrivacyFilters getFilters() {
        return this.filters;
    }

    public final WeakViewRegistry getMaskedViews() {
        return this.maskedViews;
    }

    public final WeakViewRegistry getExcludedViews() {
        return this.excludedViews;
    }

    /**
     * A null editor from the filter drops the request and returns null; a non-null editor returns
     * its build() result.
     */
    public final NetworkRequest filterNetworkRequest(NetworkRequest request) {
        NetworkRequest networkRequest = null;
        NetworkRequestsFilter requestsFilter = this.filters.getNetworkRequestsFilter();
        NetworkRequestEditor requestEditor;
        if (requestsFilter != null) {
            requestEditor = requestsFilter.filter(new NetworkRequestEditor(request));
            if (requestEditor == null) {
                networkRequest = null;
            } else {
                networkRequest = requestEditor.build();
            }
            return networkRequest;
        } else {
            return request;
        }
    }

    /**
     * Same flow as filterNetworkRequest, applied to notification events.
     */
    public final NotificationEvent filterNotificationEvent(NotificationEvent event) {
        NotificationEvent notificationEvent = null;
        NotificationEventsFilter eventsFilter = this.filters.getNotificationEventsFilter();
        NotificationEventEditor eventEditor;
        if (eventsFilter != null) {
            eventEditor = eventsFilter.filter(new NotificationEventEditor(event));

            if (eventEditor == null) {
                notificationEvent = null;
            } else {
                notificationEvent = eventEditor.build();
            }

            return notificationEvent;
        } else {
            return event;
        }
    }

    public final boolean isExcludedView(View view) {

        // Excluded views are matched by membership, while masked views below are matched by
        // containment, so a view inside a masked view also counts.
        if (CollectionsKt.contains(excludedViews.getViews(), view)) {
            return true;
        }

        // Every masked view is checked.
        for (final View maskedView : maskedViews.getViews()) {
            if (ViewRectUtils.isInside(maskedView, view)) {
                return true;
            }
        }

        return false;
    }
}
