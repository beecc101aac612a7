/*
 * Opens the ticket screen on a right-edge pan and switches pan detection with the activity
 * lifecycle and the edge-pan setting. init() must run first, because it gets the PanController
 * from TouchTracker and the start and stop helpers use it without a null check. onResume starts
 * detection when the setting is on and the current activity is not ShakeActivity, and stops it
 * when the setting is off. onStop always stops it.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.Logger;

public class RightEdgePanHandler implements RightEdgeDetector.RightEdgeListener {

    private final ShakeSettings config;
    private final TouchTracker factory;
    private final CurrentActivityProvider activityProvider;
    private final ShakeReportOpener reportLauncher;

    private PanController panController;

    public RightEdgePanHandler(ShakeSettings config,
                               TouchTracker factory,
                               CurrentActivityProvider activityProvider,
                               ShakeReportOpener reportLauncher) {
        this.config = config;
        this.factory = factory;
        this.activityProvider = activityProvider;
        this.reportLauncher = reportLauncher;
    }

    private void startPanHandling() {
        if (!activityProvider.isShakeActivity()) {
            panController.start();
            // The listener is attached only after start, so the controller has no handler to call
            // before it is running.
            panController.setListener(this);
        }
    }

    private void stopPanHandling() {
        // The listener is detached before stop, so pans reported during teardown do not reach this
        // handler.
        panController.setListener(null);
        panController.stop();
    }

    @Override
    public void onRightEdgePan() {
        Logger.logInfo("Right edge pan");

        // Only the screenshot flag comes from settings; the other two arguments to
        // openTicketScreen are always true.
        boolean shouldScreenshot = config.isScreenshotIncluded2();
        reportLauncher.openTicketScreen(
                shouldScreenshot,
                true,
                true);
    }

    public void init() {
        panController = factory.createTouchHandle();
    }

    public void onResume() {
        // Start pan handling if right edge pan invocation is enabled
        if (config.isInvokeShakeOnEdgePan()) {
            startPanHandling();
        } else {
            stopPanHandling();
        }
    }

    // Start pan handling if right edge pan invocation is enabled
    public void restartIfEnabled() {
        if (config.isInvokeShakeOnEdgePan()) {
            startPanHandling();
        }
    }

    public void onStop() {
        stopPanHandling();
    }
}
