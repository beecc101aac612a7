package com.syvinor.shake.internal.data.deviceinfo;

/**
 * Network types DeviceInfo reports by name. A cellular connection is reported as the numeric
 * TelephonyManager network type instead.
 */
public enum NetworkType {
    WIFI("wifi"),
    OFFLINE("offline");

    private final String value;

    NetworkType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
