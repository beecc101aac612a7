/*
 * Gson model of a user: the JSON keys id, end_user_id and metadata_ map onto the three fields,
 * which are read only through getters.
 */
package com.syvinor.shake.internal;

import java.util.Map;

public final class UserData {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "metadata_")
    private Map<String, String> metadata;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "id")
    private String userId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "end_user_id")
    private String endUserId;

    public final String getEndUserId() {
        return endUserId;
    }

    public final String getUserId() {
        return userId;
    }

    public final Map<String, String> getMetadata() {
        return metadata;
    }
}
