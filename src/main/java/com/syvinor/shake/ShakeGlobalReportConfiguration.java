/*
 * Keeps the report settings as mutable fields with defaults and exposes a getter and a setter for
 * each. Most setters store the value and then call one of three abstract hooks, so a subclass can
 * push the change into running components. The general hook covers most flags and the email, the
 * threshold hook receives the new value, and the screen-recording hook covers automatic video
 * recording. The screenshot and feedback-type setters only store their value. Nothing here
 * synchronizes access, and every hook runs on the caller's thread.
 */
package com.syvinor.shake;

import androidx.annotation.Keep;

import com.syvinor.shake.internal.utils.CollectionUtils;
import com.syvinor.shake.internal.utils.EmailValidator;
import com.syvinor.shake.report.FeedbackType;

import java.util.ArrayList;
import java.util.List;

@Keep
public abstract class ShakeGlobalReportConfiguration {

    private boolean showFloatingReportButton = false;

    // Should take screenshot of the moment on shake
    private boolean screenshotIncluded = true;

    // Should invoke Shake when Device Shake event is detected
    private boolean invokeShakeOnShakeDeviceEvent = true;
    private boolean invokeShakeOnScreenshot = false;
    private boolean invokeShakeOnRightEdgePan = false;

    private boolean enableBlackBox = true;
    private boolean enableActivityHistory = true;
    private boolean enableInspectScreen = true;

    private boolean autoVideoRecording = false;

    // Shaking threshold
    private int shakingThreshold = 600;

    private boolean enableEmailField = true;
    /**
     * Starts empty and is only ever replaced by a value EmailValidator accepts or by the empty
     * string.
     */
    private String email = "";

    private boolean feedbackTypeEnabled = true;
    /**
     * Starts as an empty list, not as the defaults; CollectionUtils.defaultFeedbackTypes() is used
     * only once setFeedbackTypes receives null or an empty list.
     */
    private List<FeedbackType> feedbackTypes = new ArrayList<>();

    private boolean enableSensitiveDataRedaction = true;

    private boolean enableConsoleLogs = true;

    public boolean isShowFloatingReportButton() {
        return showFloatingReportButton;
    }

    public void setShowFloatingReportButton(boolean showFloatingReportButton) {
        this.showFloatingReportButton = showFloatingReportButton;
        onGlobalConfigurationChanged();
    }

    public boolean isInvokeShakeOnShakeDeviceEvent() {
        return invokeShakeOnShakeDeviceEvent;
    }

    public void setInvokeShakeOnShakeDeviceEvent(boolean invokeShakeOnShakeDeviceEvent) {
        this.invokeShakeOnShakeDeviceEvent = invokeShakeOnShakeDeviceEvent;
        onGlobalConfigurationChanged();
    }

    public boolean isInvokeShakeOnScreenshot() {
        return invokeShakeOnScreenshot;
    }

    public void setInvokeShakeOnScreenshot(boolean invokeShakeOnScreenshot) {
        this.invokeShakeOnScreenshot = invokeShakeOnScreenshot;
        onGlobalConfigurationChanged();
    }

    public boolean isInvokeShakeOnRightEdgePan() {
        return invokeShakeOnRightEdgePan;
    }

    public void setInvokeShakeOnRightEdgePan(boolean invokeShakeOnRightEdgePan) {
        this.invokeShakeOnRightEdgePan = invokeShakeOnRightEdgePan;
        onGlobalConfigurationChanged();
    }

    public boolean isEnableBlackBox() {
        return enableBlackBox;
    }

    public void setEnableBlackBox(boolean enableBlackBox) {
        this.enableBlackBox = enableBlackBox;
        onGlobalConfigurationChanged();
    }

    public boolean isEnableActivityHistory() {
        return enableActivityHistory;
    }

    public void setEnableActivityHistory(boolean enableActivityHistory) {
        this.enableActivityHistory = enableActivityHistory;
        onGlobalConfigurationChanged();
    }

    public boolean isEnableInspectScreen() {
        return enableInspectScreen;
    }

    public void setEnableInspectScreen(boolean enableInspectScreen) {
        this.enableInspectScreen = enableInspectScreen;
        onGlobalConfigurationChanged();
    }

    public boolean isScreenshotIncluded() {
        return screenshotIncluded;
    }

    public void setScreenshotIncluded(boolean screenshotIncluded) {
        // Unlike most of its neighbours, this stores the flag without calling any change hook.
        this.screenshotIncluded = screenshotIncluded;
    }

    public boolean isAutoVideoRecording() {
        return autoVideoRecording;
    }

    public void setAutoVideoRecording(boolean autoVideoRecording) {
        this.autoVideoRecording = autoVideoRecording;
        // Goes to the screen-recording hook rather than the general one, so the recorder start and
        // detach logic runs.
        onScreenRecordingConfigurationChanged();
    }

    public int getShakingThreshold() {
        return shakingThreshold;
    }

    public void setShakingThreshold(int shakingThreshold) {
        // The value is stored and forwarded as given, with no range check; until this is called
        // the value is 600.
        this.shakingThreshold = shakingThreshold;
        onShakeThresholdConfigurationChanged(shakingThreshold);
    }

    public boolean isEnableEmailField() {
        return enableEmailField;
    }

    public void setEnableEmailField(boolean showEmailField) {
        this.enableEmailField = showEmailField;
        onGlobalConfigurationChanged();
    }

    public String getEmailField() {
        return email;
    }

    public void setEmailField(String email) {
        // An address EmailValidator rejects is stored as the empty string, so a bad value clears
        // the previous address instead of leaving it in place; the hook fires in both cases.
        if (!EmailValidator.isValid(email)) {
            email = "";
        }

        this.email = email;
        onGlobalConfigurationChanged();
    }

    public boolean isFeedbackTypeEnabled() {
        return feedbackTypeEnabled;
    }

    public void setFeedbackTypeEnabled(boolean feedbackTypeEnabled) {
        // Only a real change is stored and announced, so setting true while already true calls no
        // hook.
        if (this.feedbackTypeEnabled != feedbackTypeEnabled) {
            this.feedbackTypeEnabled = feedbackTypeEnabled;
            onGlobalConfigurationChanged();
        }
    }

    public List<FeedbackType> getFeedbackTypes() {
        // Returns the stored list itself, so edits made through it change this configuration
        // without firing any hook.
        return feedbackTypes;
    }

    public void setFeedbackTypes(List<FeedbackType> feedbackTypes) {
        // Null or empty input falls back to the default types; any other list is kept by
        // reference, not copied, and no hook is called.
        this.feedbackTypes = feedbackTypes == null || feedbackTypes.isEmpty()
                ? CollectionUtils.defaultFeedbackTypes()
                : feedbackTypes;
    }

    public boolean isSensitiveDataRedactionEnabled() {
        return enableSensitiveDataRedaction;
    }

    public void setSensitiveDataRedactionEnabled(boolean enableSensitiveDataRedaction) {
        this.enableSensitiveDataRedaction = enableSensitiveDataRedaction;
        onGlobalConfigurationChanged();
    }

    public boolean isConsoleLogsEnabled() {
        return enableConsoleLogs;
    }

    public void setConsoleLogsEnabled(boolean enableConsoleLogs) {
        this.enableConsoleLogs = enableConsoleLogs;
        onGlobalConfigurationChanged();
    }

    /**
     * Runs after most setters store their value; only setFeedbackTypeEnabled checks for an actual
     * change, so implementations can be called when nothing changed.
     */
    public abstract void onGlobalConfigurationChanged();

    /**
     * Receives the same value that setShakingThreshold has just stored.
     */
    public abstract void onShakeThresholdConfigurationChanged(int newThreshold);

    public abstract void onScreenRecordingConfigurationChanged();

}
