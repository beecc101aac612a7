/*
 * Pairs the network type and network name with the time they were read; all three are strings
 * fixed at construction, and a null name stays null and is left out of the JSON by Gson's default.
 */
package com.syvinor.shake.internal.data;

/**
 * Network type and Wi-Fi name at one sample of the black box.
 */
public class NetworkUsage implements java.io.Serializable, TimeOccurred {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "network_type")
    private String networkType;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "network_name")
    private String networkName;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "time_occurred")
    private String timeOccurred;

    public NetworkUsage(String networkType, String networkName, String timeOccurred) {
        this.networkType = networkType;
        this.networkName = networkName;
        this.timeOccurred = timeOccurred;
    }

    @Override
    public String getTimeOccurred() {
        return timeOccurred;
    }
}
