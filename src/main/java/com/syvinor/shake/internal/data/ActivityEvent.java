/*
 * Carries one activity lifecycle record as three strings set one by one through setters; Gson
 * writes the activity field under the view_controller key, and the reported event type places it
 * in the activity list of ActivityHistory.
 */
package com.syvinor.shake.internal.data;

/**
 * A lifecycle call of a host-app activity, stored in view_controller_history_events.
 */
public class ActivityEvent implements java.io.Serializable, ActivityHistoryEvent {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "view_controller")
    private String activity;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "method")
    private String method;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "timestamp")
    private String timestamp;

    public ActivityEvent() {
    }

    @Override
    public EventType getActivityHistoryEventType() {
        // Fixed for every instance, so type checks never read the fields; it matches the
        // view_controller_history_events list.
        return EventType.VIEW_CONTROLLER_HISTORY;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
