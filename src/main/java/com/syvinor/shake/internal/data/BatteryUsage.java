/*
 * Records one battery reading, the status as text and the level as a whole percent, with its time;
 * the values are fixed by the constructor and read only through serialization.
 */
package com.syvinor.shake.internal.data;

/**
 * Battery state and level (percent) at one sample of the black box.
 */
public class BatteryUsage implements java.io.Serializable, TimeOccurred {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "battery_status")
    private String batteryStatus;

    /**
     * A primitive, so Gson writes it even when it is 0.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "battery_level")
    private int batteryLevel;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "time_occurred")
    private String timeOccurred;

    public BatteryUsage(String batteryStatus, int batteryLevel, String timeOccurred) {
        this.batteryStatus = batteryStatus;
        this.batteryLevel = batteryLevel;
        this.timeOccurred = timeOccurred;
    }

    @Override
    public String getTimeOccurred() {
        return timeOccurred;
    }
}
