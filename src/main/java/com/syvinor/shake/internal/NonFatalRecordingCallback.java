/*
 * Finishes a non-fatal crash report once a screen recording ends. It takes a screenshot, builds a
 * NON_FATAL report using the task's throwable and its message as cluster id, attaches both files
 * and saves the report, and may then restart recording. All collaborators are read through
 * CrashReporter's static accessors from the NonFatalTask that created this callback.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.report.ReportType;

public final class NonFatalRecordingCallback
implements com.syvinor.shake.internal.shake.recording.RecordingCallback {
    public final NonFatalTask task;

    public NonFatalRecordingCallback(NonFatalTask task) {
     this.task = task;
    }

    @Override
    public final void onRecordingFinished(String filename) {
        String videoLocalUrl = filename;
        CrashReporter crashReporter = this.task.crashReporter;
        TouchTracker2 touchTracker2 = CrashReporter.getReportConfig(crashReporter);
        // onNonFatalCrash runs before the screenshot and the report, just as onFatalCrash does in
        // the fatal path.
        touchTracker2.onNonFatalCrash();

        ScreenshotTaker screenshotTaker = CrashReporter.getScreenshotter(crashReporter);
        CrashReporter crashReporter2 = this.task.crashReporter;
        CurrentActivityProvider currentActivityProvider = CrashReporter.getActivityProvider(crashReporter2);
        // The screenshot is taken when the recording finishes, not when the exception was
        // reported.
        String string = screenshotTaker.takeScreenshot((Activity) currentActivityProvider.getActivityRef().get());

        CrashReporter crashReporter3 = this.task.crashReporter;
        ReportType reportType = ReportType.NON_FATAL;
        Throwable throwable = this.task.throwable;
        String message = this.task.message;
        // The task's message is passed as the cluster id, which matches the clusterID that
        // reportNonFatal received.
        ShakeReport shakeReport = CrashReporter.buildReport(crashReporter3, reportType, throwable, message);

        shakeReport.setLocalScreenshot(string);
        shakeReport.setLocalVideo(videoLocalUrl);

        var reportStore = CrashReporter.getReportStore(this.task.crashReporter);
        reportStore.saveReport(shakeReport);

        CrashReporter crashReporter4 = this.task.crashReporter;
        ShakeSettings shakeSettings = CrashReporter.getFeatureFlags(crashReporter4);
        boolean isActive = shakeSettings.isAnyFeatureActive();
        // Recording restarts only if no feature is active, auto video recording is on and an
        // activity is still available. With any feature active, it stays stopped.
        if (!isActive) {
             CrashReporter crashReporter5 = this.task.crashReporter;
             shakeSettings = CrashReporter.getFeatureFlags(crashReporter5);
             boolean expected = true;
             boolean autoRecording = shakeSettings.isAutoVideoRecording2() == expected;
             if (autoRecording) {
                CurrentActivityProvider currentActivityProvider2 = CrashReporter.getActivityProvider(this.task.crashReporter);
                Activity lastActivity = (Activity) currentActivityProvider2.getActivityRef().get();
                boolean hasActivity = lastActivity != null;
                if (hasActivity) {
                    var recordingController = CrashReporter.getScreenRecorder(this.task.crashReporter);
                    recordingController.start(false);
                }
            }
        }
    }
}
