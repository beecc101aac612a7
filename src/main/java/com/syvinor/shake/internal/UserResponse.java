package com.syvinor.shake.internal;

import java.util.Map;

/**
 * Response body of a user update. UpdateUserCallback copies its three fields into the stored user.
 */
public final class UserResponse {

    @zf.a_2
    @zf.c_2(value = "metadata_")
    private Map<String, String> metadata;

    @zf.a_2
    @zf.c_2(value = "end_user_id")
    private String endUserId;

    @zf.a_2
    @zf.c_2(value = "id")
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
