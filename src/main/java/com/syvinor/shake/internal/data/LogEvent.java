/*
 * Holds one logged message with its level name and timestamp as strings filled through setters,
 * each null until set.
 */
package com.syvinor.shake.internal.data;

/**
 * A message logged through Shake.log, with its level name.
 */
public class LogEvent implements java.io.Serializable, ActivityHistoryEvent {

    /**
     * A string, so any level name, or null, is stored and reported unchanged, with no check
     * against a fixed set.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "level")
    private String level;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "message")
    private String message;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "timestamp")
    private String timestamp;

    public LogEvent() {
    }

    @Override
    public EventType getActivityHistoryEventType() {
        // Fixed at LOG, which sends the event to the log_events list rather than
        // console_log_events.
        return EventType.LOG;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
