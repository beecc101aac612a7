/*
 * Foreground service that records the screen through a media projection into the file named by the
 * recording directory, and hands a copy to the recording controller when it ends. onStartCommand
 * reads the projection result code, result data and directory from the start intent, then posts a
 * message whose handler calls startRecording. The recorder stops after each 15-second segment, and
 * its info listener then releases everything and restarts recording on a background thread with
 * the same result. onDestroy releases resources, copies the file to a new video path and notifies
 * the controller. startRecording and releaseResources share the service's monitor.
 */
package com.syvinor.shake.internal.shake.recording;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Surface;

import com.syvinor.shake.internal.FileStorage;
import com.syvinor.shake.internal.ServiceRegistry;
import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.internal.utils.Logger;

import java.io.File;

public class ScreenRecordingService extends Service {
    private int resultCode;
    private Intent resultData;
    private RecordingHandler handler;
    private RecordingDirectory directory;
    private RecordingPathHandler resultHandler;
    private FileStorage storage;
    private RecordingController recordingController;

    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection;
    /**
     * Volatile because restarts run on a background thread. Once it is set, startRecording returns
     * at once, so a pending restart cannot begin a new recording after onDestroy.
     */
    private volatile boolean destroyed;

    public ScreenRecordingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Going foreground in onCreate meets the rule that a service started with
        // startForegroundService must call startForeground promptly.
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("Recording service onDestroy()");

        // Set before releasing, so a restart queued by the max-duration listener finds it and
        // returns instead of recording again.
        destroyed = true;
        releaseFromService(this);
        // Runs after releaseResources has stopped the recorder on this thread, so the background
        // copy sees the finished file.
        finishRecording();

        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        resultCode = intent.getIntExtra("EXTRA_RESULT_CODE", 0);
        resultData = intent.getParcelableExtra("EXTRA_DATA");
        directory = (RecordingDirectory) intent
                .getSerializableExtra("EXTRA_DIRECTORY");
        // Created on the main thread, so startRecording runs on the main looper.
        handler = new RecordingHandler();
        storage = new FileStorage(this);

        resultHandler = new RecordingPathHandler(directory);

        recordingController = ServiceRegistry.getScreenRecorder();

        Message message = handler.obtainMessage();
        message.arg1 = startId;
        handler.sendMessage(message);

        // If the process is killed, the system restarts the service and redelivers this intent, so
        // recording resumes with the same projection data and directory.
        return START_REDELIVER_INTENT;
    }

    @SuppressLint("HandlerLeak")
    public final class RecordingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            launchRecording(ScreenRecordingService.this, getResultCode(ScreenRecordingService.this),
                    getResultData(ScreenRecordingService.this));
        }
    }

    /**
     * Runs on AsyncTask's shared executor because it is called from the recorder's info callback.
     * It points the result handler at the directory's current path and starts a new recording with
     * the stored projection result.
     */
    private void restartRecording() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                ScreenRecordingService service = ScreenRecordingService.this;
                String recordingPath = getDirectory(service).getPath();
                getResultHandler(service).setPath(recordingPath);

                launchRecording(service, getResultCode(service), getResultData(service));
            }
        });
    }

    private void showForegroundNotification() {
        ForegroundNotification foregroundNotification = new ForegroundNotification(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android Q and later a foreground service must declare the media projection type
            // to use a projection.
            startForeground(23, foregroundNotification.build(), android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(23, foregroundNotification.build());
        }
    }

    /**
     * The recorder is stopped before the projection so the last frames are written, and it is
     * released only after stop. A failed stop is logged and the remaining steps still run; any
     * later exception skips every step after it. MediaRecorder.stop throws if no valid data was
     * recorded.
     */
    private synchronized void releaseResources() {
        try {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    Logger.logErrorWithThrowable("Failed to stop recording", e);
                }
            }

            if (mediaProjection != null) {
                mediaProjection.stop();
            }

            if (mediaRecorder != null) {
                mediaRecorder.release();
            }

            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to stop recording", e);
        }
    }

    private synchronized void startRecording(int resultCode, Intent resultData) {
        if (destroyed) {
            return;
        }
        Logger.logDebug("Started recording");

        try {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getApplicationContext()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);

            mediaRecorder = new MediaRecorder();
            // Density of the whole system display, passed on to the virtual display.
            int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;

            // Get screen width and height dimensions
            ScreenSizeCalculator screenSizeCalculator = new ScreenSizeCalculator(this);
            int width = screenSizeCalculator.getWidth();
            int height = screenSizeCalculator.getHeight();

            String outputPath = directory.getPath();

            // Setup recorder
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            // MediaRecorder needs the source before the output format, the format before the
            // encoder and size settings, and prepare after all of them. Reordering them throws
            // IllegalStateException.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoEncodingBitRate(2000000);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoFrameRate(30);
            // Maximum length in milliseconds: 15 seconds per file before the info listener
            // restarts recording.
            mediaRecorder.setMaxDuration(15000);
            // The recorder writes straight to the directory's path, and finishRecording later
            // copies from this same path.
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.prepare();

            // Start recording
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode,
                    resultData);

            // The recorder's input surface is only valid after prepare, which is why the display
            // is created after it.
            Surface surface = mediaRecorder.getSurface();

            // Mirrors the screen into the recorder's surface at the computed width and height and
            // the system density.
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    "SCREEN_RECORDING_DISPLAY",
                    width,
                    height,
                    densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                    surface,
                    null,
                    null);

            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
                    // Other info codes are ignored. Release runs before restart, so the old
                    // recorder and projection are stopped before a new recorder is prepared on the
                    // same path.
                    if (i == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        releaseFromService(ScreenRecordingService.this);
                        restartFromService(ScreenRecordingService.this);
                    }
                }
            });

            // Recording begins only after the virtual display is attached to the surface.
            mediaRecorder.start();
        } catch (Exception e) {
            // A failure part way through logs the error, releases what was set up and stops the
            // service.
            Logger.logErrorWithThrowable("Start failed", e);
            releaseResources();
            stopSelf();
        }
    }

    private void finishRecording() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                ScreenRecordingService service = ScreenRecordingService.this;
                // This is the same path the recorder wrote to.
                String recordingPath = getDirectory(service).getPath();
                getResultHandler(service).setPath(recordingPath);

                // Copies the finished recording to a fresh path from the file storage and reports
                // that path to the controller, which clears its listener after notifying it.
                String videoPath = getStorage(service).createVideoPath();
                FileUtils.copyFile(new File(recordingPath), new File(videoPath), false);
                getRecordingController(service).notifyListener(videoPath);
            }
        });
    }

    /**
     * Static helpers that forward to the given service's private members; the handler and the
     * background runnables use them.
     */
    public static void launchRecording(ScreenRecordingService flowSaver, int resultCode, Intent resultData) {
        flowSaver.startRecording(resultCode, resultData);
    }

    public static void releaseFromService(ScreenRecordingService flowSaver) {
        flowSaver.releaseResources();
    }

    public static void restartFromService(ScreenRecordingService flowSaver) {
        flowSaver.restartRecording();
    }

    public static RecordingDirectory getDirectory(ScreenRecordingService flowSaver) {
        return flowSaver.directory;
    }

    public static RecordingPathHandler getResultHandler(ScreenRecordingService flowSaver) {
        return flowSaver.resultHandler;
    }

    public static int getResultCode(ScreenRecordingService flowSaver) {
        return flowSaver.resultCode;
    }

    public static Intent getResultData(ScreenRecordingService flowSaver) {
        return flowSaver.resultData;
    }

    public static FileStorage getStorage(ScreenRecordingService flowSaver) {
        return flowSaver.storage;
    }

    public static RecordingController getRecordingController(ScreenRecordingService flowSaver) {
        return flowSaver.recordingController;
    }
}
