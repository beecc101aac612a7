package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.Logger;

/**
 * Connects the {@link ShakeDetector} with the rest of the shake handling
 * pipeline.
 *
 * <p>On resume, the controller starts the detector if shake invocation is enabled
 * and the current activity is not the ShakeActivity, and stops it otherwise.
 * When a shake is detected, it opens the report screen.
 */
public class ShakeController implements ShakeDetector.OnShakeListener {

    private final ShakeSettings config;
    private final SensorGateway sensorRegistry;
    private final CurrentActivityProvider activityProvider;
    private final ShakeReportOpener reportLauncher;
    private final ShakeDetectorFactory detectorFactory;

    private ShakeDetector shakeDetector;

    public ShakeController(ShakeSettings config,
                           SensorGateway sensorRegistry,
                           CurrentActivityProvider activityProvider,
                           ShakeReportOpener reportLauncher,
                           ShakeDetectorFactory detectorFactory) {
        this.config = config;
        this.sensorRegistry = sensorRegistry;
        this.activityProvider = activityProvider;
        this.reportLauncher = reportLauncher;
        this.detectorFactory = detectorFactory;
    }

    // Starts the shake detector unless the ShakeActivity is shown
    private void startDetector() {
        if (!activityProvider.isShakeActivity()) {
            // The result is ignored. Without an accelerometer, detection simply stays off. While
            // ShakeActivity is shown, a detector that is already running is left running.
            shakeDetector.start(sensorRegistry);
        }
    }

    // Stops the shake detector
    private void stopDetector() {
        shakeDetector.stop();
    }

    // Creates the shake detector.
    public void init() {
        // Must run before onResume, restartIfEnabled, onStop or setSensitivity; until then
        // shakeDetector is null.
        shakeDetector = detectorFactory.createShakeDetector(this);
    }

    // Starts or stops shake detection as shake invocation is enabled or disabled.
    public void onResume() {
        if (config.isInvokeShakeOnDeviceShake()) {
            startDetector();
        } else {
            stopDetector();
        }
    }

    // Starts the shake detector if shake invocation is enabled.
    public void restartIfEnabled() {
        if (config.isInvokeShakeOnDeviceShake()) {
            startDetector();
        }
    }

    // Stops the shake detector.
    public void onStop() {
        stopDetector();
    }

    // Called by the ShakeDetector when a shake is detected. If shake invocation
    // is enabled, opens the report screen.
    @Override
    public void onShake(int accuracy) {
        // The flag is checked again here because it may have been turned off after the detector
        // started.
        if (config.isInvokeShakeOnDeviceShake()) {
            Logger.logInfo("Device shook: " + accuracy);
            boolean selfScreenshotTaken = config.isScreenshotIncluded2();

            reportLauncher.openTicketScreen(
                    selfScreenshotTaken,
                    true, true);
        }
    }

    public void setSensitivity(double sensitivity) {
        // Takes effect from the next sensor event. The shake window is not reset.
        shakeDetector.setSensitivity(sensitivity);
    }

}
