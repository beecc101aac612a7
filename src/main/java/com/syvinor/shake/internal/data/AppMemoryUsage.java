/*
 * Pairs one app memory reading with its time; both are fixed at construction and only the time has
 * a getter, so the reading reaches the report solely through Gson, which reads the private field.
 */
package com.syvinor.shake.internal.data;

/**
 * Memory the app uses (MB) at one sample of the black box.
 */
public class AppMemoryUsage implements java.io.Serializable, TimeOccurred {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "used_app_memory")
    private double usedAppMemory;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "time_occurred")
    private String timeOccurred;

    public AppMemoryUsage(double usedAppMemory, String timeOccurred) {
        this.usedAppMemory = usedAppMemory;
        this.timeOccurred = timeOccurred;
    }

    @Override
    public String getTimeOccurred() {
        return timeOccurred;
    }
}
