/*
 * Groups the seven kinds of recorded events into separate lists that Gson writes under snake-case
 * keys, some unlike the field names, such as activityEvents under view_controller_history_events.
 * Getters hand out the live lists, so adding to a returned list changes the history; setters
 * replace a list by reference, and a null passed in stays null in place of the empty default.
 */
package com.syvinor.shake.internal.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The events recorded before a report, one list per event type. Every list starts empty.
 */
public class ActivityHistory implements java.io.Serializable {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "touch_events")
    private List<TouchEvent> touchEvents = new ArrayList<>();

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "network_requests")
    private List<NetworkRequest> networkRequests = new ArrayList<>();

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "system_events")
    private List<SystemEvent> systemEvents = new ArrayList<>();

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "view_controller_history_events")
    private List<ActivityEvent> activityEvents = new ArrayList<>();

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "log_events")
    private List<LogEvent> logEvents = new ArrayList<>();

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "console_log_events")
    private List<ConsoleLogEvent> consoleLogEvents = new ArrayList<>();

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "notification_events")
    private List<NotificationEventResource> notificationEvents = new ArrayList<>();

    public ActivityHistory() {
    }

    /**
     * The only add method; the other lists are filled through their setters or by adding to the
     * list a getter returns. Appends in call order with no limit and no duplicate check.
     */
    public void addTouchEvent(TouchEvent touchEvent) {
        touchEvents.add(touchEvent);
    }

    public List<TouchEvent> getTouchEvents() {
        return touchEvents;
    }

    public void setTouchEvents(List<TouchEvent> touchEvents) {
        this.touchEvents = touchEvents;
    }

    public List<NetworkRequest> getNetworkRequests() {
        return networkRequests;
    }

    public void setNetworkRequests(List<NetworkRequest> networkRequests) {
        this.networkRequests = networkRequests;
    }

    public List<SystemEvent> getSystemEvents() {
        return systemEvents;
    }

    public void setSystemEvents(List<SystemEvent> systemEvents) {
        this.systemEvents = systemEvents;
    }

    public List<ActivityEvent> getActivityEvents() {
        return activityEvents;
    }

    public void setActivityEvents(List<ActivityEvent> activityEvents) {
        this.activityEvents = activityEvents;
    }

    public List<LogEvent> getLogEvents() {
        return logEvents;
    }

    public void setLogEvents(List<LogEvent> logEvents) {
        this.logEvents = logEvents;
    }

    public List<ConsoleLogEvent> getConsoleLogEvents() {
        return consoleLogEvents;
    }

    public void setConsoleLogEvents(List<ConsoleLogEvent> consoleLogEvents) {
        this.consoleLogEvents = consoleLogEvents;
    }

    public List<NotificationEventResource> getNotificationEvents() {
        return notificationEvents;
    }

    public void setNotificationEvents(List<NotificationEventResource> notificationEvents) {
        this.notificationEvents = notificationEvents;
    }

}
