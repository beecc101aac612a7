/*
 * Pairs a disk usage figure with its time, both fixed at construction; only the time has a getter.
 */
package com.syvinor.shake.internal.data;

/**
 * Disk space in use (MB) at one sample of the black box.
 */
public class DiskUsage implements java.io.Serializable, TimeOccurred {

    /**
     * A long, unlike the double memory readings, so the value is always a whole number.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "used_disk_space")
    private long usedDiskSpace;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "time_occurred")
    private String timeOccurred;

    public DiskUsage(long usedDiskSpace, String timeOccurred) {
        this.usedDiskSpace = usedDiskSpace;
        this.timeOccurred = timeOccurred;
    }

    @Override
    public String getTimeOccurred() {
        return timeOccurred;
    }
}
