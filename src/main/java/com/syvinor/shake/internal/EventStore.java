/*
 * Storage contract for the data collected for a report: system, activity, network, notification,
 * touch and log events, console logs, the user, attachments and a report draft. Most kinds have an
 * add or set method paired with a getter.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.ActivityEvent;
import com.syvinor.shake.internal.data.ConsoleLogEvent;
import com.syvinor.shake.internal.data.LogEvent;
import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.data.NotificationEventResource;
import com.syvinor.shake.internal.data.SystemEvent;
import com.syvinor.shake.internal.data.TouchEvent;
import com.syvinor.shake.internal.data.User;

import java.util.List;

public interface EventStore {

    void clear();

    void addSystemEvent(SystemEvent event);

    void addActivityEvent(ActivityEvent event);

    void addNetworkRequest(NetworkRequest request);

    void addNotificationEvent(NotificationEventResource event);

    void addTouchEvent(TouchEvent event);

    void addLogEvent(LogEvent event);

    /**
     * Console logs arrive as a whole list in one call, unlike the other events, which are added
     * one at a time.
     */
    void addConsoleLogEvents(List<ConsoleLogEvent> logs);

    List<ConsoleLogEvent> getConsoleLogEvents();

    void setUser(User user);

    void setAttachments(List<DbTicket> tickets);

    void setReportDraft(BrandingData brandingData);

    List<SystemEvent> getSystemEvents();

    List<ActivityEvent> getActivityEvents();

    List<NetworkRequest> getNetworkRequests();

    List<NotificationEventResource> getNotificationEvents();

    List<TouchEvent> getTouchEvents();

    List<LogEvent> getLogEvents();

    List<DbTicket> getAttachments();

    User getUser();

    BrandingData getReportDraft();

    void flush();

    /**
     * SystemEventTracker.clear calls this on its executor to drop what was kept from the previous
     * session.
     */
    void clearSession();
}
