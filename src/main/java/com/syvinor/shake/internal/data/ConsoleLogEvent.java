/*
 * Holds one console output line and its timestamp, both set through setters after the no-arg
 * constructor; its event type places it in the console_log_events list.
 */
package com.syvinor.shake.internal.data;

/**
 * One line of the app's logcat output.
 */
public class ConsoleLogEvent implements java.io.Serializable, ActivityHistoryEvent {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "message")
    private String message;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "timestamp")
    private String timestamp;

    public ConsoleLogEvent() {
    }

    @Override
    public EventType getActivityHistoryEventType() {
        // Fixed at CONSOLE_LOG, keeping these lines apart from messages stored as LogEvent, which
        // report LOG.
        return EventType.CONSOLE_LOG;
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
