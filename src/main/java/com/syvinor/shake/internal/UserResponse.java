/*
 * Gson model of the server's reply to a user update. UpdateUserCallback copies its id, end-user id
 * and metadata into a new User marked synced.
 */
package com.syvinor.shake.internal;

import java.util.Map;

public final class UserResponse {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "metadata_")
    private Map<String, String> metadata;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "end_user_id")
    private String endUserId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "id")
    private String userId;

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
