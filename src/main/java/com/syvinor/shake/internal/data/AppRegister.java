/*
 * Holds the three strings of the registration body, each null until its setter runs; it is not
 * Serializable, so it only ever becomes JSON, and Gson by default leaves out null values, so an
 * unset field is absent from the request.
 */
package com.syvinor.shake.internal.data;

/**
 * Body of the app registration request.
 */
public class AppRegister {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "os")
    private String os;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "bundle_id")
    private String bundleId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "platform")
    private String platform;

    public AppRegister() {
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

}
