package com.syvinor.shake;

import androidx.annotation.Keep;

/**
 * Platform and SDK version reported with every report and app registration.
 */
@Keep
public class ShakeInfo {

    private String platform;
    private String versionName;
    private String versionCode;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
