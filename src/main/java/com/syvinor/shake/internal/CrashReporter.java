/*
 * Turns uncaught and caught exceptions into saved crash reports. The constructor registers this
 * object as the crash listener of its CrashHandler2, and installExceptionHandler makes that
 * handler the default uncaught handler while keeping the previous one inside it. Fatal reports get
 * a screenshot and are saved on the calling thread. Non-fatal ones go through NonFatalTask and
 * NonFatalRecordingCallback, which reach this object's collaborators through the static accessors.
 * Both paths use buildFatalReport, and both catch their own exceptions and only log them.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;

import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.helpers.LifecycleCallbacks;
import com.syvinor.shake.internal.shake.recording.RecordingController;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.report.ReportType;

public class CrashReporter implements UncaughtCrashListener {
    private final Application application;
    private final CrashHandler2 exceptionHandler;
    private final CurrentActivityProvider activityProvider;
    private final ShakeSettings featureFlags;
    private final LifecycleCallbacks lifecycleCallbacks;
    private final ReportBuilder reportBuilder;
    private final TouchTracker2 reportConfig;
    private final ScreenshotTaker screenshotter;
    private final RecordingController screenRecorder;
    private final ReportManager reportStore;
    private final CrashDataBuilder eventTracker;
    private final CrashReportStorage reportDispatcher;

    public CrashReporter(Application application,
                           CurrentActivityProvider activityProvider,
                           ShakeSettings featureFlags,
                           TouchTracker2 reportConfig,
                           ScreenshotTaker screenshotter,
                           ReportBuilder reportBuilder,
                           ReportManager reportStore,
                           CrashHandler2 exceptionHandler,
                           CrashDataBuilder eventTracker,
                           CrashReportStorage reportDispatcher,
                           LifecycleCallbacks lifecycleCallbacks,
                           RecordingController recordingController) {
        this.application = application;
        this.activityProvider = activityProvider;
        this.featureFlags = featureFlags;
        this.reportBuilder = reportBuilder;
        this.reportConfig = reportConfig;
        this.screenshotter = screenshotter;
        this.reportStore = reportStore;
        this.exceptionHandler = exceptionHandler;
        // Registering here ties the handler's callbacks to this instance as soon as it is built.
        // installExceptionHandler is still needed before the handler receives uncaught exceptions.
        this.exceptionHandler.setCrashListener(this);
        this.eventTracker = eventTracker;
        this.reportDispatcher = reportDispatcher;
        this.lifecycleCallbacks = lifecycleCallbacks;
        this.screenRecorder = recordingController;
    }

    /**
     * The static accessors let NonFatalRecordingCallback, which holds only a NonFatalTask, reach
     * this reporter's private collaborators.
     */
    public static TouchTracker2 getReportConfig(CrashReporter crashReporter) {
        return crashReporter.reportConfig;
    }

    public static CurrentActivityProvider getActivityProvider(CrashReporter crashReporter) {
        return crashReporter.activityProvider;
    }

    public static ScreenshotTaker getScreenshotter(CrashReporter crashReporter) {
        return crashReporter.screenshotter;
    }

    public static ReportManager getReportStore(CrashReporter crashReporter) {
        return crashReporter.reportStore;
    }

    public static ShakeSettings getFeatureFlags(CrashReporter crashReporter) {
        return crashReporter.featureFlags;
    }

    public static RecordingController getScreenRecorder(CrashReporter crashReporter) {
        return crashReporter.screenRecorder;
    }

    /**
     * The report type is passed through, so the same builder also serves the NON_FATAL path.
     */
    public static ShakeReport buildReport(CrashReporter crashReporter, ReportType reportType, Throwable exception, String clusterID) {
        return crashReporter.buildFatalReport(reportType, exception, clusterID);
    }

    public void registerLifecycleCallbacks() {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void installExceptionHandler() {
        // The previous default handler is handed to exceptionHandler before the swap, because
        // after setDefaultUncaughtExceptionHandler it can no longer be read back.
        var defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        exceptionHandler.setDefaultHandler(defaultHandler);
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }

    public void reportNonFatal(Throwable exception, String clusterID) {
        try {
            if (exception == null) {
                return;
            }

            // Non-fatal reporting is skipped while any feature is active or when video is
            // disabled. For example, with any feature active nothing is queued, even if video is
            // enabled.
            if (featureFlags.isAnyFeatureActive()
                    || !featureFlags.isVideoEnabled()) return;

            // Work moves to an AsyncTask background executor, so the caller's thread does not wait
            // for recording or report building.
            reportNonFatalAsync(exception, clusterID);
        } catch (Exception e) {
            Logger.logInfoWithThrowable("Failed to handle non fatal crash", e);
        }
    }

    private void reportNonFatalAsync(Throwable exception, String clusterID) {
        AsyncTask.execute(new NonFatalTask(this, exception, clusterID));
    }

    @Override
    public void onCrash(Thread t, Throwable e) {
        // The thread argument is not used, and clusterID is null for uncaught crashes.
        reportFatal(e, null);
    }

    public void reportFatal(Throwable exception, String clusterID) {
        try {
            if (exception == null) {
                return;
            }

            // Nothing is saved unless video is enabled. With DefaultFeatureFlags this needs both
            // screen recording enabled and isUploading true.
            if (featureFlags.isVideoEnabled()) {
                reportConfig.onFatalCrash();

                var activityRef = activityProvider.getActivityRef();
                // The activity may be unset or gone, so a null activity can be passed on to
                // takeScreenshot.
                var activity = activityRef != null ? (Activity) activityRef.get() : null;
                String screenshotUrl = screenshotter.takeScreenshot(activity);

                var report = buildFatalReport(ReportType.FATAL, exception, clusterID);
                report.setLocalScreenshot(screenshotUrl);
                // The video path is left empty because this path does not wait for a recording to
                // finish, unlike the non-fatal callback.
                report.setLocalVideo("");

                reportDispatcher.saveReport(report);
                // The report is saved first. The video flag is then taken from whether recording
                // is still running at crash time.
                reportDispatcher.setVideoSendEnabled(screenRecorder.isRecording());
            }
        } catch (Exception e) {
            Logger.logInfoWithThrowable("Failed to report fatal crash", e);
        }
    }

    private ShakeReport buildFatalReport(ReportType reportType, Throwable exception, String clusterID) {
        // Thread data comes from the exception itself, while the rest of the report data comes
        // from ReportDataStore.getReportData().
        var crashData = eventTracker.buildCrashData(exception);

        return reportBuilder
                .withReportData(ReportDataStore.getReportData())
                .withReportType(reportType)
                .withThreads(crashData.getThreads())
                .withClusterId(clusterID)
                .build();
    }
}
