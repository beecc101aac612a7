/*
 * Holds a notification's title, description and timestamp as strings filled through setters and
 * written by Gson, each null until set; no id is carried, unlike NotificationEvent.
 */
package com.syvinor.shake.internal.data;

/**
 * The stored and reported form of a NotificationEvent.
 */
public class NotificationEventResource implements java.io.Serializable, ActivityHistoryEvent {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "title")
    private String title;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "description")
    private String description;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "timestamp")
    private String timestamp;

    public NotificationEventResource() {
    }

    @Override
    public EventType getActivityHistoryEventType() {
        // Fixed at NOTIFICATION, which ties these events to the notification_events list of
        // ActivityHistory.
        return EventType.NOTIFICATION;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
