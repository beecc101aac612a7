/*
 * Holds process-wide SDK state in static fields. This includes one configuration object whose
 * hooks forward changes to services fetched from ServiceRegistry, plus tokens, ids and flags with
 * plain accessors. Setting screen recording is the only setter here that runs configuration hooks,
 * and it fires both the general and the screen-recording hook. The authentication check combines
 * the in-memory token with a timestamp kept in preferences, so setApplication must run before
 * saveAuthTimestamp or isAuthenticated. Each hook null-checks its service, so changes made before
 * the services are registered only update the stored values.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import com.syvinor.shake.ShakeGlobalReportConfiguration;
import com.syvinor.shake.ShakeInfo;
import com.syvinor.shake.internal.shake.recording.RecordingController;
import com.syvinor.shake.internal.utils.Prefs;

import java.util.concurrent.TimeUnit;

/**
 * internal class - do not expose to public interface.
 *
 * Holds current Shake state.
 */
public class ShakeState {

    /**
     * One anonymous subclass shared by every caller of getShakeConfiguration, so settings changed
     * anywhere land in this single object.
     */
    private static final ShakeGlobalReportConfiguration shakeConfiguration = new ShakeGlobalReportConfiguration() {
        @Override
        public void onGlobalConfigurationChanged() {
            ShakeFeatureCoordinator eventBus = ServiceRegistry.getEventBus();

            // Resume Shake so it can take into account the new settings
            if (eventBus != null) {
                // Every general change resumes the coordinator and refreshes black box sampling,
                // even when the changed flag concerns neither.
                eventBus.resume();
            }

            BlackBoxRecorder blackboxRecorder = ServiceRegistry.getConsoleLogger();
            // Update sampling so it can take into account the new settings
            if (blackboxRecorder != null) {
                blackboxRecorder.updateSampling();
            }
        }

        @Override
        public void onShakeThresholdConfigurationChanged(int newThreshold) {
            ShakeFeatureCoordinator eventBus = ServiceRegistry.getEventBus();

            if (eventBus != null) {
                // Forwards the value just stored; nothing is checked or clamped here.
                eventBus.setShakeThreshold(newThreshold);
            }
        }

        @Override
        public void onScreenRecordingConfigurationChanged() {
            RecordingController recordingController = ServiceRegistry.getScreenRecorder();

            if (recordingController != null) {
                // Both conditions read flags that were already stored. If either flag is off the
                // listener is detached, and recording starts only when both are on; for example,
                // auto recording on with screen recording off only detaches.
                if (!isAutoVideoRecording() || !isScreenRecordingEnabled()) {
                    recordingController.attachListener(null);
                }

                if (isAutoVideoRecording() && isScreenRecordingEnabled()) {
                    recordingController.start(false);
                }
            }
        }
    };

    /**
     * Needed by the preference calls below, which receive null until setApplication runs.
     */
    private static Application application;
    private static String appToken;
    private static String authToken;
    private static String sessionId;
    private static String reportToken;
    private static String deviceId;
    private static ShakeInfo shakeInfo;

    private static boolean screenRecordingEnabled;
    private static boolean feedbackOpen;
    private static boolean archived;
    private static boolean paused;
    private static boolean overlayVisible;
    private static boolean inspecting;
    private static boolean uploading;
    private static boolean screenshotTaken;
    private static boolean shakeDetectorRunning;
    private static boolean crashReporting;

    public static ShakeGlobalReportConfiguration getShakeConfiguration() {
        return shakeConfiguration;
    }

    public static void setAuthToken(String authToken) {
        ShakeState.authToken = authToken;
    }

    public static void saveAuthTimestamp(long timestamp) {
        // Stored under the same key that isAuthenticated reads.
        Prefs.putLong(getApplication(), "app_last_auth_timestamp", timestamp);
    }

    public static void setReportToken(String reportToken) {
        ShakeState.reportToken = reportToken;
    }

    public static void setDeviceId(String deviceId) {
        ShakeState.deviceId = deviceId;
    }

    public static void setShakeInfo(ShakeInfo shakeInfo) {
        ShakeState.shakeInfo = shakeInfo;
    }

    public static void setSessionId(String sessionId) {
        ShakeState.sessionId = sessionId;
    }

    public static void setInspecting(boolean inspecting) {
        ShakeState.inspecting = inspecting;
    }

    public static void setUploading(boolean uploading) {
        ShakeState.uploading = uploading;
    }

    public static void setScreenshotTaken(boolean screenshotTaken) {
        ShakeState.screenshotTaken = screenshotTaken;
    }

    public static void setScreenRecordingEnabled(boolean enabled) {
        // Stored before the hooks fire, because onScreenRecordingConfigurationChanged reads it
        // through isScreenRecordingEnabled.
        ShakeState.screenRecordingEnabled = enabled;

        // Notify the configuration listeners so the new setting takes effect
        shakeConfiguration.onGlobalConfigurationChanged();
        shakeConfiguration.onScreenRecordingConfigurationChanged();
    }

    public static void setFeedbackOpen(boolean feedbackOpen) {
        ShakeState.feedbackOpen = feedbackOpen;
    }

    public static void setOverlayVisible(boolean overlayVisible) {
        ShakeState.overlayVisible = overlayVisible;
    }

    public static void setApplication(Application application) {
        ShakeState.application = application;
    }

    public static void setArchived(boolean archived) {
        ShakeState.archived = archived;
    }

    public static void setPaused(boolean paused) {
        ShakeState.paused = paused;
    }

    public static void setShakeDetectorRunning(boolean shakeDetectorRunning) {
        ShakeState.shakeDetectorRunning = shakeDetectorRunning;
    }

    public static void setCrashReporting(boolean crashReporting) {
        ShakeState.crashReporting = crashReporting;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getReportToken() {
        return reportToken;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static ShakeInfo getShakeInfo() {
        return shakeInfo;
    }

    public static boolean isAuthenticated() {
        long lastAuth = Prefs.getLong(getApplication(), "app_last_auth_timestamp");
        // Authentication counts as fresh for 59 minutes: a timestamp saved at minute 0 passes a
        // check at minute 58 but fails one at minute 60, and a null token fails regardless.
        long fifty_nine_minutes_ago = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(59);

        return lastAuth >= fifty_nine_minutes_ago && getAuthToken() != null;
    }

    public static boolean isScreenRecordingEnabled() {
        return screenRecordingEnabled;
    }

    public static boolean isFeedbackOpen() {
        return feedbackOpen;
    }

    public static boolean isArchived() {
        return archived;
    }

    public static boolean isOverlayVisible() {
        return overlayVisible;
    }

    public static boolean isInspecting() {
        return inspecting;
    }

    public static boolean isUploading() {
        return uploading;
    }

    public static boolean isScreenshotTaken() {
        return screenshotTaken;
    }

    public static boolean isShakeDetectorRunning() {
        return shakeDetectorRunning;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static boolean isCrashReporting() {
        return crashReporting;
    }

}
