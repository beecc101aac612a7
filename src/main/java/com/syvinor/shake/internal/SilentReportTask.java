/*
 * Builds an AUTOMATIC report in the background and hands it to ReportManager.sendReport.
 * doInBackground first asks the registered AppRegistrar to sync when ShakeState is archived, and
 * then sends only if ShakeState is no longer archived. sendSilentReport trims the report according
 * to ShakeReportConfiguration and sets the title. It passes a Lifecycle2 whose start may show the
 * ticket-submitted dialog and whose stop logs an upload failure.
 */
package com.syvinor.shake.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.syvinor.shake.ShakeReportConfiguration;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.StringUtils;
import com.syvinor.shake.report.ReportType;
import com.syvinor.shake.report.ShakeReportData;

import java.lang.ref.WeakReference;

@SuppressLint("StaticFieldLeak")
public class SilentReportTask extends AsyncTask<Void, Void, Void> {

    private final String title;
    private final ShakeReportData reportData;
    private final ShakeReportConfiguration reportConfiguration;
    private final WeakReference<Activity> activityRef;
    private final ReportBuilder reportBuilder;
    private final ScreenshotTaker screenshotter;
    private final CurrentActivityHolder2 activityProvider;
    private final ReportManager reportStore;
    private final ShakeInvocationHandler reportSender;

    public SilentReportTask(String title,
                              ShakeReportData reportData,
                              ShakeReportConfiguration reportConfiguration,
                              ReportBuilder reportBuilder,
                              ScreenshotTaker screenshotter,
                              CurrentActivityHolder2 activityProvider,
                              ReportManager reportStore,
                              ShakeInvocationHandler reportSender) {
        this.title = title;
        this.reportData = reportData;
        this.reportConfiguration = reportConfiguration;
        // The reference is captured at construction, so the screenshot uses the activity that was
        // current then. The dialog later uses whichever activity is current at that time.
        this.activityRef = activityProvider.getActivityRef();
        this.reportBuilder = reportBuilder;
        this.screenshotter = screenshotter;
        this.activityProvider = activityProvider;
        this.reportStore = reportStore;
        this.reportSender = reportSender;
    }

    @Override
    public Void doInBackground(Void... voids) {
        Logger.logDebug("Running silent report task");

        if (ShakeState.isArchived()) {
            var registrar = ServiceRegistry.getReportSender();
            if (registrar != null)  {
                registrar.registerAppSync();
            }
        }

        // ShakeState is checked again instead of using an else, so if the sync clears the archived
        // state, this same run still sends the report.
        if (!ShakeState.isArchived()) {
            sendSilentReport();
        }

        return null;
    }

    private void sendSilentReport() {
        try {
            var shakeReport = reportBuilder
                    .withReportData(reportData)
                    .withReportType(ReportType.AUTOMATIC)
                    .build();

            if (reportConfiguration.screenshot) {
                String screenshotPath = screenshotter.takeScreenshot(activityRef.get());
                // When takeScreenshot returns an empty path, the screenshot stays as the builder
                // set it. A disabled screenshot instead forces an empty string.
                if (!StringUtils.isEmpty(screenshotPath)) {
                    shakeReport.setLocalScreenshot(screenshotPath);
                }
            } else {
                shakeReport.setLocalScreenshot("");
            }

            // Black box and activity history are set to null on this report object unless the
            // configuration asks for them.
            if (!reportConfiguration.blackBoxData) {
                shakeReport.setBlackBox(null);
            }

            if (!reportConfiguration.activityHistoryData) {
                shakeReport.setActivityHistory(null);
            }

            shakeReport.setTitle(title);

            reportStore.sendReport(shakeReport, new Lifecycle2() {
                @Override
                public void start() {
                    // The dialog appears only when the configuration requests it and an activity
                    // is still alive. Otherwise start does nothing.
                    if (reportConfiguration.showReportSentMessage) {
                        var activity = (Activity) activityProvider.getActivityRef().get();
                        if (activity != null) {
                            // showTicketSubmittedDialog works with views, so it is posted to the
                            // activity's UI thread.
                            activity.runOnUiThread(() -> reportSender.showTicketSubmittedDialog(activity));
                        }
                    }
                }

                @Override
                public void stop() {
                    Logger.logError("Failed uploading shake report");
                }
            });
        } catch (Throwable e) {
            // Throwable, not Exception, is caught, so even errors during building or
            // screenshotting end in a log line instead of leaving the background thread.
            Logger.logErrorWithThrowable("Failed to send silent report.", e);
        }
    }
}
