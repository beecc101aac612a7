/*
 * Request body for a user update, filled through setters and serialized by Gson. The keys are
 * metadata_, end_user_id, os, platform and bundle_id.
 */
package com.syvinor.shake.internal;

import java.util.Map;

public final class UserRequest2 {

    /**
     * Only metadata carries IncludedInPayload; the other fields have just Expose and
     * SerializedName.
     */
    @com.google.gson.annotations.Expose
    @IncludedInPayload
    @com.google.gson.annotations.SerializedName(value = "metadata_")
    private Map<String, String> metadata;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "end_user_id")
    private String endUserId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "os")
    private String os;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "platform")
    private String platform;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "bundle_id")
    private String bundleId;

    public final void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    /**
     * The value is stored and sent as end_user_id.
     */
    public final void setEndUserId(String userId) {
        this.endUserId = userId;
    }

    public final void setOs(String osVersion) {
        this.os = osVersion;
    }

    public final void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * The value is stored and sent as bundle_id.
     */
    public final void setBundleId(String appletId) {
        this.bundleId = appletId;
    }
}
