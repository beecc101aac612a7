package com.syvinor.shake.internal;

/**
 * Feature flags the SDK components consult before they record, invoke or show anything.
 */
public interface ShakeSettings {

    boolean isScreenshotEnabled();

    boolean isRecordingEnabled();

    boolean isSdkEnabled();

    boolean isVideoEnabled();

    boolean isInvokeShakeOnScreenshot2();

    boolean isShakeEventActive();

    boolean isShowFloatingReportButton2();

    boolean isScreenshotIncluded2();

    boolean isEnableActivityHistory2();

    boolean isConsoleLogsEnabled2();

    boolean isSensitiveDataRedactionEnabled2();

    boolean isBlackBoxEnabled();

    boolean isInvokeShakeOnDeviceShake();

    boolean isInvokeShakeOnEdgePan();

    boolean isReportingAllowed();

    boolean isAnyFeatureActive();

    boolean isAutoVideoRecording2();
}
