package com.syvinor.shake.internal.shake.recording;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syvinor.shake.internal.ShakeSettings;
import com.syvinor.shake.internal.utils.AndroidUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.ui.permissions.RequestPermissionActivity;

/**
 * Class representing a controller for launching screen recordings.
 */
public class RecordingController {
    /**
     * directory is used by startRecordingFlow; secondaryDirectory is used by start.
     */
    private final RecordingDirectory directory;
    private final RecordingDirectory secondaryDirectory;
    private final ProjectionResult projectionResult;
    private final ProjectionResult fallbackResult;
    private final ShakeSettings settings;
    private final Context context;

    private RecordingCallback listener;

    /**
     * Creates a new recording controller.
     *
     * @param context            The context
     * @param sharedData         The shared data
     * @param directory          The recording directory
     * @param secondaryDirectory The secondary recording directory
     * @param fallbackResult     The fallback projection result
     * @param projectionResult   The projection result
     */
    public RecordingController(
            Context context,
            ShakeSettings sharedData,
            RecordingDirectory directory,
            RecordingDirectory secondaryDirectory,
            ProjectionResult fallbackResult,
            ProjectionResult projectionResult) {
        this.context = context;
        this.settings = sharedData;
        this.directory = directory;
        this.secondaryDirectory = secondaryDirectory;
        this.projectionResult = projectionResult;
        this.fallbackResult = fallbackResult;
    }

    /**
     * Starts the screen recording.
     *
     * @param requestMediaProjection Whether the secondary recording directory should be reset
     */
    public void start(boolean requestMediaProjection) {
        if (!settings.isAutoVideoRecording2()) {
            return;
        }

        if (requestMediaProjection) {
            // Resets only the secondary directory. startRecordingFlow resets the primary one.
            secondaryDirectory.reset();
        }

        // With no projection result, permission is requested with code 0. A result that is present
        // but has no data does nothing.
        if (!projectionResult.isPresent()) {
            requestPermission(0);
        } else if (projectionResult.hasData()) {
            startService(projectionResult, secondaryDirectory);
        }
    }

    /**
     * Starts the screen recording flow.
     *
     * @param reset Whether the recording directory should be reset
     */
    public void startRecordingFlow(boolean reset) {
        if (reset) {
            directory.reset();
        }

        // The main projection is tried first, then the fallback. Permission is requested with code
        // 1 only when neither has data.
        if (projectionResult.hasData()) {
            startService(projectionResult, directory);
        } else if (fallbackResult.hasData()) {
            startService(fallbackResult, directory);
        } else {
            requestPermission(1);
        }
    }

    /**
     * Checks whether the screen is being recorded.
     *
     * @return true if the screen is being recorded, otherwise false
     */
    public boolean isRecording() {
        return AndroidUtils.isServiceRunning(context, ScreenRecordingService.class);
    }

    private void startService(ProjectionResult projectionResult, RecordingDirectory directory) {
        // bypass if service is running
        if (isRecording()) {
            return;
        }

        try {
            Intent startIntent = new Intent(context, ScreenRecordingService.class);
            startIntent
                    .putExtra("EXTRA_RESULT_CODE", projectionResult.getResultCode());
            startIntent.putExtra("EXTRA_DATA", projectionResult.getResultData());
            startIntent.putExtra("EXTRA_DIRECTORY", directory);

            // On O and later the started service must enter the foreground quickly, which
            // ScreenRecordingService does in onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                androidx.core.content.ContextCompat.startForegroundService(context, startIntent);
            } else {
                context.startService(startIntent);
            }
        } catch (Exception e) {
            Logger.logInfoWithThrowable("Failed to start screen recording.", e);
        }
    }

    /**
     * Retrieves the fallback projection result.
     *
     * @return fallback projection result
     */
    public ProjectionResult getFallbackResult() {
        return fallbackResult;
    }

    private void requestPermission(int requestCode) {
        if (isRecording()) {
            return;
        }

        try {
            Intent intent = RequestPermissionActivity.createIntent(context, requestCode);
            // Needed because context may not be an Activity, and starting an activity from a
            // non-activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logInfoWithThrowable("Failed to request screen recording.", e);
        }
    }

    /**
     * Method which attaches the recording callback listener. If the screen is being
     * recorded at the moment, the recording service is stopped; otherwise the listener
     * is notified right away.
     *
     * @param listener For sending back the recording file path
     * @see RecordingCallback
     */
    public void attachListener(RecordingCallback listener) {
        // The listener is stored before the service is stopped, because the service's onDestroy
        // copies the file asynchronously and then calls notifyListener with the path.
        this.listener = listener;

        if (isRecording()) {
            context.stopService(new Intent(context, ScreenRecordingService.class));
        } else {
            notifyListener(null);
        }
    }

    /**
     * Notifies the record callback listener.
     *
     * @param path the saved recording file path
     * @see RecordingCallback
     */
    public void notifyListener(String path) {
        if (listener != null) {
            listener.onRecordingFinished(path);
            // Cleared after one callback, so each attach gets at most one result. Later calls do
            // nothing until a listener is attached again.
            listener = null;
        }
    }

    /**
     * Retrieves projection result.
     *
     * @return projection result
     */
    public ProjectionResult getProjectionResult() {
        return projectionResult;
    }
}
