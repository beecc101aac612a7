/*
 * Manages one floating bubble view. It builds the view lazily through the provider, attaches or
 * updates it from three settings flags, and removes it when all three are off. It is also the
 * bubble's listener, so presses, drags and recording toggles come back here. They become calls on
 * the report opener, the recorder and the shared ShakeState flags. Showing is skipped while the
 * guard reports a shake activity.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.shake.recording.RecordingController;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.view.BubbleView.BubbleMoveListener;

public class BubbleController implements BubbleMoveListener {
    private final ShakeSettings settings;
    private final BubbleController2 bubbleProvider;
    private final CurrentActivityProvider shakeGuard;
    private final ShakeReportOpener bubbleState;
    private final RecordingController recorder;
    /**
     * Null until first shown and again after removal; ensureBubbleView and removeBubble are the
     * only places that assign it.
     */
    private BubbleView bubbleView;

    public BubbleController(ShakeSettings settings,
                            BubbleController2 bubbleProvider,
                            CurrentActivityProvider shakeGuard,
                            ShakeReportOpener bubbleState,
                            RecordingController recorder) {
        this.settings = settings;
        this.bubbleProvider = bubbleProvider;
        this.shakeGuard = shakeGuard;
        this.bubbleState = bubbleState;
        this.recorder = recorder;
    }

    /**
     * Detaching before clearing the field means the next show gets a fresh view from the provider
     * rather than the detached one.
     */
    private void removeBubble() {
        BubbleView v = this.bubbleView;
        if (v != null) {
            v.detach();
            this.bubbleView = null;
        }
    }

    private BubbleView ensureBubbleView() {
        // Creates the view once and keeps returning it until removeBubble clears the field.
        if (this.bubbleView == null) {
            bubbleView = this.bubbleProvider.createCallback();
        }
        return this.bubbleView;
    }

    @Override
    public void toggleRecording() {
        // When not recording, this marks feedback open, starts the recording flow and shows the
        // bubble again with the current flags. When recording, it opens the ticket screen with
        // flags (false, true, false) and clears the feedback-open flag.
        if (!recorder.isRecording()) {
            ShakeState.setFeedbackOpen(true);
            recorder.startRecordingFlow(true);
            this.showIfNeeded();
        } else {
            this.bubbleState.openTicketScreen(false, true, false);
            ShakeState.setFeedbackOpen(false);
        }
    }

    @Override
    public void onBubblePressed() {
        Logger.logInfo("Bubble pressed");
        // With the overlay visible the ticket screen opens with (true, false, false). Otherwise
        // the first flag follows the screenshot setting and the other two are true. Either way the
        // overlay flag is cleared afterwards.
        if (ShakeState.isOverlayVisible()) {
            this.bubbleState.openTicketScreen(true, false, false);
        } else {
            this.bubbleState.openTicketScreen(
                    this.settings.isScreenshotEnabled(),
                    true,
                    true
            );
        }

        ShakeState.setOverlayVisible(false);
    }

    public void refreshBubble() {
        BubbleView v = this.bubbleView;
        if (v != null) {
            // The listener is removed first; showBubble sets it again once the view is attached or
            // updated. With no view yet, nothing happens.
            v.setListener((BubbleMoveListener) null);
            this.showBubble(
                    this.settings.isShowFloatingReportButton2(),
                    this.settings.isRecordingEnabled(),
                    this.settings.isShakeEventActive()
            );
        }
    }

    public void updateVisibility() {
        boolean sdkVisible = this.settings.isShowFloatingReportButton2();
        boolean feedbackVisible = this.settings.isRecordingEnabled();
        boolean chatVisible = this.settings.isShakeEventActive();
        // All three flags false removes the bubble, and any one true shows it; showIfNeeded does
        // the same but never removes.
        if (!sdkVisible && !feedbackVisible && !chatVisible) {
            this.removeBubble();
        } else {
            this.showBubble(sdkVisible, feedbackVisible, chatVisible);
        }

    }

    public void showIfNeeded() {
        boolean sdkVisible = this.settings.isShowFloatingReportButton2();
        boolean feedbackVisible = this.settings.isRecordingEnabled();
        boolean chatVisible = this.settings.isShakeEventActive();
        if (sdkVisible || feedbackVisible || chatVisible) {
            this.showBubble(sdkVisible, feedbackVisible, chatVisible);
        }

    }

    public void hideBubble() {
        this.removeBubble();
    }

    @Override
    public void moveBubble(float dx, float dy) {
        this.bubbleView.move(dx, dy);
    }

    private void showBubble(boolean sdkVisible, boolean feedbackVisible, boolean chatVisible) {
        // Nothing is created, attached or updated while the guard reports a shake activity.
        if (!this.shakeGuard.isShakeActivity()) {
            try {
                BubbleView v = this.ensureBubbleView();
                if (!v.isAttached()) {
                    // The listener is set only after a successful attach. An already attached view
                    // gets the new flags and has its listener set again.
                    boolean attached = v.tryAttach(sdkVisible, feedbackVisible, chatVisible);
                    if (attached) {
                        v.setListener(this);
                    }
                } else {
                    v.update(sdkVisible, feedbackVisible, chatVisible);
                    v.setListener(this);
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException from creating, attaching or updating the view is logged
                // and swallowed, and the field keeps whatever ensureBubbleView left in it.
                Logger.logErrorWithThrowable("Failed attaching shake button", e);
            }

        }
    }
}
