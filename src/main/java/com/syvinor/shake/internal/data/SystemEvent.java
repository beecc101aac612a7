/*
 * Models one app state change as a JSON-mappable event. Each of the three static factories passes
 * a fixed state string to build, which stamps the event with DateUtils.currentTimestamp at
 * creation time.
 */
package com.syvinor.shake.internal.data;

import com.syvinor.shake.internal.utils.DateUtils;

/**
 * A change of the app's state: launched, moved to the foreground or to the background.
 */
public class SystemEvent implements java.io.Serializable, ActivityHistoryEvent {

    /**
     * Holds app_launched, foreground or background when made by a factory. A setter or Gson can
     * put any string here.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "state")
    private String state;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "timestamp")
    private String timestamp;

    public SystemEvent() {
    }

    @Override
    public EventType getActivityHistoryEventType() {
        return EventType.SYSTEM;
    }

    public static SystemEvent buildAppLaunchedSystemEvent() {
        return build("app_launched");
    }

    public static SystemEvent buildForegroundSystemEvent() {
        return build("foreground");
    }

    public static SystemEvent buildBackgroundSystemEvent() {
        return build("background");
    }

    /**
     * The timestamp is read when build runs, so an event must be made at the moment the state
     * changes. Made later, it records the later time.
     */
    private static SystemEvent build(String state) {
        SystemEvent systemEvent = new SystemEvent();
        systemEvent.setState(state);
        systemEvent.setTimestamp(DateUtils.currentTimestamp());
        return systemEvent;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
