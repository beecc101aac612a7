package com.syvinor.shake.internal.data.deviceinfo;

/**
 * A permission the app declares, and whether it is granted at report time.
 */
public class Permission implements java.io.Serializable {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "name")
    private final String name;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "granted")
    private final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    public String getName() {
        return name;
    }

    public boolean isGranted() {
        return granted;
    }
}
