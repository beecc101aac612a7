/*
 * Answers its ShakeSettings queries from the global ShakeState and its ShakeConfiguration and
 * keeps no state of its own, so each call reads current values. Most flags combine the
 * isScreenRecordingEnabled gate with one more condition, so turning that gate off switches them
 * all off together. isScreenshotIncluded2 and isAnyFeatureActive do not use the gate.
 */
package com.syvinor.shake.internal;

public class DefaultFeatureFlags implements ShakeSettings {

    @Override
    public boolean isScreenshotEnabled() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.isCrashReporting();
    }

    @Override
    public boolean isRecordingEnabled() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.isFeedbackOpen();
    }

    @Override
    public boolean isSdkEnabled() {
        return ShakeState.isInspecting()
            && ShakeState.isScreenRecordingEnabled();
    }

    @Override
    public boolean isVideoEnabled() {
        // True only when screen recording is enabled and ShakeState.isUploading() is true.
        // CrashReporter needs this for both fatal and non-fatal reports.
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.isUploading();
    }

    @Override
    public boolean isInvokeShakeOnScreenshot2() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.getShakeConfiguration().isInvokeShakeOnScreenshot();
    }

    @Override
    public boolean isShakeEventActive() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.isOverlayVisible();
    }

    @Override
    public boolean isShowFloatingReportButton2() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.getShakeConfiguration().isShowFloatingReportButton();
    }

    @Override
    public boolean isScreenshotIncluded2() {
        // Apart from isAnyFeatureActive, this is the only flag without the screen recording gate,
        // so it can be true while recording is off.
        return ShakeState.getShakeConfiguration().isScreenshotIncluded();
    }

    @Override
    public boolean isEnableActivityHistory2() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.getShakeConfiguration().isEnableActivityHistory();
    }

    @Override
    public boolean isConsoleLogsEnabled2() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.getShakeConfiguration().isConsoleLogsEnabled();
    }

    @Override
    public boolean isSensitiveDataRedactionEnabled2() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.getShakeConfiguration().isSensitiveDataRedactionEnabled();
    }

    @Override
    public boolean isBlackBoxEnabled() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.getShakeConfiguration().isEnableBlackBox();
    }

    @Override
    public boolean isInvokeShakeOnDeviceShake() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.getShakeConfiguration().isInvokeShakeOnShakeDeviceEvent();
    }

    @Override
    public boolean isInvokeShakeOnEdgePan() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.getShakeConfiguration().isInvokeShakeOnRightEdgePan();
    }

    @Override
    public boolean isReportingAllowed() {
        // All three conditions must hold. For example, with recording enabled and not archived but
        // the shake detector running, reporting is refused.
        return ShakeState.isScreenRecordingEnabled()
            && !ShakeState.isArchived()
            && !ShakeState.isShakeDetectorRunning();
    }

    @Override
    public boolean isAnyFeatureActive() {
        // This is an OR of three states, so any one of them makes it true. Callers such as
        // CrashReporter check it to hold back non-fatal work.
        return ShakeState.isShakeDetectorRunning()
            || ShakeState.isOverlayVisible()
            || ShakeState.isFeedbackOpen();
    }

    @Override
    public boolean isAutoVideoRecording2() {
        return ShakeState.isScreenRecordingEnabled()
            && ShakeState.getShakeConfiguration().isAutoVideoRecording();
    }
}
