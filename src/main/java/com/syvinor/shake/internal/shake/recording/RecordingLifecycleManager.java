package com.syvinor.shake.internal.shake.recording;

import android.app.Application;

import com.syvinor.shake.internal.ShakeSettings;
import com.syvinor.shake.internal.helpers.AppStateListener;
import com.syvinor.shake.internal.helpers.BackgroundObserver;

/**
 * Runs the automatic screen recording while the app is in the foreground: it starts when the app
 * comes to the foreground with auto video recording on, and stops when the app goes to the
 * background.
 */
public class RecordingLifecycleManager implements AppStateListener {

    private final RecordingController recordingController;
    private final ShakeSettings settings;
    private final BackgroundObserver backgroundObserver;

    public RecordingLifecycleManager(Application application,
                                     RecordingController recordingController,
                                     ShakeSettings settings,
                                     BackgroundObserver backgroundObserver) {
        this.recordingController = recordingController;
        this.settings = settings;
        this.backgroundObserver = backgroundObserver;
    }

    public void start() {
        backgroundObserver.setListener(this);
        backgroundObserver.register();
    }

    @Override
    public void onForeground() {
        if (settings.isAutoVideoRecording2() && !recordingController.isRecording()) {
            recordingController.start(false);
        }
    }

    @Override
    public void onBackground() {
        if (recordingController.isRecording()) {
            // Attaching no listener stops the recording service without delivering the file.
            recordingController.attachListener(null);
        }
    }
}
