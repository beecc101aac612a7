/*
 * Builds and drives four triggers: the floating bubble, shake detection, the screenshot trigger
 * and the right-edge pan gesture. All four share the same settings, activity observer and report
 * opener. The constructor wires and starts each one, and onActivityChanged hands the current
 * activity to the parts that need it. start, stop, pause and resume forward lifecycle events to
 * all four in the same order.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.Context;

import com.syvinor.shake.ShakeGlobalReportConfiguration;
import com.syvinor.shake.internal.shake.recording.RecordingController;

import java.lang.ref.WeakReference;

public class ShakeFeatureCoordinator {

    private final CurrentActivityHolder2 activityObserver;

    private final BubbleController bubbleController;

    private final BubbleController2 bubbleProvider;

    private final ShakeController shakeDetector;

    private final ShakeTriggerController shakeRecorder;

    private final RightEdgePanHandler overlayManager;

    private final TouchTracker activityHolder;

    public ShakeFeatureCoordinator(Context context,
                                   CurrentActivityHolder2 activityObserver,
                                   ShakeSettings shakeSettingsStorage,
                                   RecordingController screenRecorder,
                                   ShakeReportOpener shakeState,
                                   ShakeGlobalReportConfiguration shakeSetup) {
        this.activityObserver = activityObserver;

        // Kept as a field so onActivityChanged can give it the activity it needs to create the
        // bubble view.
        bubbleProvider = new BubbleController2();
        bubbleController = new BubbleController(
                shakeSettingsStorage,
                bubbleProvider,
                activityObserver,
                shakeState,
                screenRecorder);
        // refreshBubble does nothing until a bubble view exists.
        bubbleController.refreshBubble();

        SensorGatewayProvider shakeReporter = new SensorGatewayProvider(context);
        shakeDetector = new ShakeController(
                shakeSettingsStorage,
                shakeReporter.createGateway(),
                activityObserver,
                shakeState,
                new ShakeDetectorFactory());
        shakeDetector.init();
        // The threshold from the global configuration is applied once here; setShakeThreshold
        // changes it later.
        shakeDetector.setSensitivity(shakeSetup.getShakingThreshold());

        shakeRecorder = new ShakeTriggerController(
                new ScreenshotWatcherFactory(context),
                shakeSettingsStorage,
                activityObserver,
                shakeState);
        shakeRecorder.start();

        activityHolder = new TouchTracker(context);
        overlayManager = new RightEdgePanHandler(
                shakeSettingsStorage,
                activityHolder,
                activityObserver,
                shakeState);
        overlayManager.init();
    }

    public void onActivityChanged(WeakReference<Activity> activeActivity) {
        bubbleProvider.setActivityRef(activeActivity);
        activityHolder.setActivityRef(activeActivity);
        activityObserver.setActivity(activeActivity);
    }

    public void start() {
        bubbleController.showIfNeeded();
        shakeDetector.restartIfEnabled();
        shakeRecorder.maybeShow();
        overlayManager.restartIfEnabled();
    }

    public void stop() {
        // Unlike pause, stop keeps the bubble through showIfNeeded while the other three triggers
        // are stopped or hidden.
        bubbleController.showIfNeeded();
        shakeDetector.onStop();
        shakeRecorder.hide();
        overlayManager.onStop();
    }

    public void pause() {
        // Removes the bubble entirely; resume brings it back through updateVisibility when any
        // flag is on.
        bubbleController.hideBubble();
        shakeDetector.onStop();
        shakeRecorder.hide();
        overlayManager.onStop();
    }

    public void setShakeThreshold(int threshold) {
        shakeDetector.setSensitivity(threshold);
    }

    public void resume() {
        bubbleController.updateVisibility();
        shakeDetector.onResume();
        shakeRecorder.updateVisibility();
        overlayManager.onResume();
    }
}
