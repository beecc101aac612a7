/*
 * Opens the ticket screen when a screenshot is taken while the screenshot-invocation setting is
 * on. start creates the watcher with this object as its listener, and it must run before
 * updateVisibility, maybeShow or hide, which all use that watcher. Those three start or stop
 * watching according to the setting; maybeShow starts watching only while the current activity is
 * not a Shake activity.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.Logger;

public class ShakeTriggerController implements ScreenshotWatcher.ScreenshotListener {

    private final ScreenshotWatcherFactory presenterFactory;
    private ScreenshotWatcher presenter;
    private final ShakeSettings settings;
    private final CurrentActivityProvider screenshotGuard;
    private final ShakeReportOpener bubbleOverlay;

    public ShakeTriggerController(ScreenshotWatcherFactory presenterFactory,
                                  ShakeSettings settings,
                                  CurrentActivityProvider screenshotGuard,
                                  ShakeReportOpener bubbleOverlay) {
        this.presenterFactory = presenterFactory;
        this.settings = settings;
        this.screenshotGuard = screenshotGuard;
        this.bubbleOverlay = bubbleOverlay;
    }

    public void start() {
        this.presenter = presenterFactory.createWatcher(this);
    }

    public void updateVisibility() {
        if (settings.isInvokeShakeOnScreenshot2()) {
            this.presenter.startWatching();
        } else {
            this.presenter.stopWatching();
        }
    }

    public void maybeShow() {
        if (settings.isInvokeShakeOnScreenshot2()) {
            if (!screenshotGuard.isShakeActivity()) {
                this.presenter.startWatching();
            }
        }
    }

    public void hide() {
        this.presenter.stopWatching();
    }

    @Override
    public void onScreenshot(String path) {
        // Rechecked on each screenshot, so turning the setting off stops invocations even while
        // the watcher is still running.
        if (settings.isInvokeShakeOnScreenshot2()) {
            Logger.logInfo("Screenshot invocation");
            // Screenshot
            boolean isScreenshotEnabled = settings.isScreenshotEnabled();
            // isScreenshotEnabled decides whether the first flag passed to the ticket screen is
            // set.
            bubbleOverlay.openTicketScreen(isScreenshotEnabled, true, true);
        }
    }
}
