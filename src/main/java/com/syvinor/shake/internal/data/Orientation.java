/*
 * Pairs an orientation name with its time; the name is a free string fixed at construction and
 * reached only through serialization, while the time has a getter.
 */
package com.syvinor.shake.internal.data;

/**
 * Screen orientation at one sample of the black box.
 */
public class Orientation implements java.io.Serializable, TimeOccurred {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "orientation")
    private String orientation;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "time_occurred")
    private String timeOccurred;

    public Orientation(String orientation, String timeOccurred) {
        this.orientation = orientation;
        this.timeOccurred = timeOccurred;
    }

    @Override
    public String getTimeOccurred() {
        return timeOccurred;
    }
}
