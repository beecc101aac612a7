/*
 * Holds one tap as a Gson-mapped bean whose only logic is reporting EventType.TOUCH. Its fields
 * start null and are filled by setters or by Gson. property only makes sense together with
 * propertyType.
 */
package com.syvinor.shake.internal.data;

/**
 * A tap on a view of the host app.
 */
public class TouchEvent implements java.io.Serializable, ActivityHistoryEvent {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "class_name")
    private String className;

    /**
     * Read this together with propertyType. The same string can be visible text, a content
     * description or an id name, so a consumer must check propertyType first.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "property")
    private String property;

    /**
     * By default Gson writes an enum constant by its name, so the JSON value is, for example,
     * CONTENT_DESCRIPTION. Renaming a constant changes the serialized output.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "property_type")
    private PropertyType propertyType;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "touch_type")
    private String touchType;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "timestamp")
    private String timestamp;

    public TouchEvent() {
    }

    /**
     * What the property holds: the view's text, its content description, or its id name.
     */
    public enum PropertyType {
        TEXT,
        CONTENT_DESCRIPTION,
        ID
    }

    /**
     * Returns a fixed type, so code that holds only an ActivityHistoryEvent can tell a touch apart
     * from a system event.
     */
    @Override
    public EventType getActivityHistoryEventType() {
        return EventType.TOUCH;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(PropertyType propertyType) {
        this.propertyType = propertyType;
    }

    public String getTouchType() {
        return touchType;
    }

    public void setTouchType(String touchType) {
        this.touchType = touchType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
