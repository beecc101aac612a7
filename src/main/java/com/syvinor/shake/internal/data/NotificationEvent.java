/*
 * Plain holder for a notification's id, title and description, with no Gson annotations and no
 * Serializable interface; @Keep stops code shrinking from removing or renaming it.
 * NotificationEventResource has no id field, so the id never reaches the report.
 */
package com.syvinor.shake.internal.data;

import androidx.annotation.Keep;

/**
 * A notification the app posted (id -1 when inserted by hand through Shake).
 */
@Keep
public class NotificationEvent {

    private int id;
    private String title;
    private String description;

    public NotificationEvent(int id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
