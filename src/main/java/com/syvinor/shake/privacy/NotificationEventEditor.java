/*
 * Copies the id, title and description of a notification event so that a filter can change the
 * title and description. It then builds a new event from the result. The id has no setter and
 * stays as copied, or -1.
 */
package com.syvinor.shake.privacy;

import androidx.annotation.Keep;

import com.syvinor.shake.internal.data.NotificationEvent;

/**
 * Editable copy of a {@link NotificationEvent}.
 */
@Keep
public class NotificationEventEditor {

    private int id;
    private String title;
    private String description;

    /**
     * A null event leaves the title and description null and the id -1.
     */
    public NotificationEventEditor(NotificationEvent notificationEvent) {
        if (notificationEvent != null) {
            this.id = notificationEvent.getId();
            this.title = notificationEvent.getTitle();
            this.description = notificationEvent.getDescription();
        } else {
            this.id = -1;
        }
    }

    /**
     * Each call creates a new NotificationEvent.
     */
    public NotificationEvent build() {
        // The fields are read when build is called, so any edits made through the chainable
        // setters appear in the new event.
        return new NotificationEvent(id, title, description);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public NotificationEventEditor setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationEventEditor setDescription(String description) {
        this.description = description;
        return this;
    }
}
