package com.syvinor.shake.internal;

import java.util.Map;

/**
 * Request body for a user update. Only metadata carries IncludedInPayload.
 */
public final class UserRequest2 {

    @zf.a_2
    @IncludedInPayload
    @zf.c_2(value = "metadata_")
    private Map<String, String> metadata;

    @zf.a_2
    @zf.c_2(value = "end_user_id")
    private String endUserId;

    @zf.a_2
    @zf.c_2(value = "os")
    private String os;

    @zf.a_2
    @zf.c_2(value = "platform")
    private String platform;

    @zf.a_2
    @zf.c_2(value = "bundle_id")
    private String bundleId;

    public final void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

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
     * The value is stored as bundle_id even though the parameter is called appletId.
     */
    public final void setBundleId(String appletId) {
        this.bundleId = appletId;
    }
}
