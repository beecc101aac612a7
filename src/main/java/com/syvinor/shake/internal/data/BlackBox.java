/*
 * Bundles six time-stamped sample lists, one per device metric, each element carrying its own
 * time_occurred. It has no getters, so the lists are read only by Gson and Java serialization.
 */
package com.syvinor.shake.internal.data;

import java.util.List;

/**
 * Device metrics of the last minute before a report.
 */
public class BlackBox implements java.io.Serializable {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "memory")
    private List<MemoryUsage> memoryUsages;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "app_memory")
    private List<AppMemoryUsage> appMemoryUsages;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "disk")
    private List<DiskUsage> diskUsages;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "battery")
    private List<BatteryUsage> batteryUsages;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "network")
    private List<NetworkUsage> networkUsages;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "orientation")
    private List<Orientation> orientations;

    /**
     * Stores the lists it is given without copying, so later changes to them show up here; a null
     * list is kept, and Gson by default leaves that key out, so passing null for orientations
     * yields JSON without an orientation key.
     */
    public BlackBox(List<MemoryUsage> memoryUsages, List<AppMemoryUsage> appMemoryUsages, List<DiskUsage> diskUsages, List<BatteryUsage> batteryUsages, List<NetworkUsage> networkUsages, List<Orientation> orientations) {
        this.memoryUsages = memoryUsages;
        this.appMemoryUsages = appMemoryUsages;
        this.diskUsages = diskUsages;
        this.batteryUsages = batteryUsages;
        this.networkUsages = networkUsages;
        this.orientations = orientations;
    }
}
