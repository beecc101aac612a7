/*
 * Pairs a device memory reading, a double, with its time; both are fixed at construction, only the
 * time has a getter, and Gson writes the reading from the private field.
 */
package com.syvinor.shake.internal.data;

/**
 * Device memory in use (MB) at one sample of the black box.
 */
public class MemoryUsage implements java.io.Serializable, TimeOccurred {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "used_memory")
    private double usedMemory;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "time_occurred")
    private String timeOccurred;

    public MemoryUsage(double usedMemory, String timeOccurred) {
        this.usedMemory = usedMemory;
        this.timeOccurred = timeOccurred;
    }

    @Override
    public String getTimeOccurred() {
        return timeOccurred;
    }
}
