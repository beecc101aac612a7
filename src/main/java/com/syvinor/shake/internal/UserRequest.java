/*
 * Gson request body for user registration, filled field by field through setters and serialised
 * under the snake_case names given by SerializedName. It has no getters, so it only carries data
 * out to the server; metadata goes out under the key metadata_ as written.
 */
package com.syvinor.shake.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class UserRequest {
    @Expose
    @SerializedName("end_user_id")
    private String endUserId;
    @Expose
    @IncludedInPayload
    @SerializedName("metadata_")
    private Map<String, String> metadata;
    @Expose
    @SerializedName("bundle_id")
    private String bundleId;
    @Expose
    @SerializedName("os")
    private String os;
    @Expose
    @SerializedName("platform")
    private String platform;

    public final void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public final void setEndUserId(String str) {
        this.endUserId = str;
    }

    public final void setOs(String str) {
        this.os = str;
    }

    public final void setPlatform(String str) {
        this.platform = str;
    }

    public final void setBundleId(String str) {
        this.bundleId = str;
    }
}
