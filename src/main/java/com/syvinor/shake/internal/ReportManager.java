/*
 * Stores bug reports as one directory per report under the app-private reports folder and uploads
 * them: attachments first, then the report body, trimming activity history so the serialized
 * report stays under 5 MiB. SendReportTask saves and sends a fresh report, and SyncReportsTask
 * walks every saved one. An upload that fails while online goes to scheduleRetry, which posts a
 * DelayedRetry on a new RetryWorkerThread. That posts a RetryTaskLauncher on the shared handler,
 * which runs RetryReportTask, and a further failure feeds a doubled delay back through
 * retryCounts. The handler, retry thread, retry counts and exporter are static, shared by all
 * instances and tasks.
 */
package com.syvinor.shake.internal;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.syvinor.shake.internal.data.ActivityEvent;
import com.syvinor.shake.internal.data.ActivityHistory;
import com.syvinor.shake.internal.data.ConsoleLogEvent;
import com.syvinor.shake.internal.data.LogEvent;
import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.data.NotificationEventResource;
import com.syvinor.shake.internal.data.RemoteShakeFile;
import com.syvinor.shake.internal.data.RemoteUrl;
import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.data.SystemEvent;
import com.syvinor.shake.internal.data.TouchEvent;
import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.NetworkUtils;
import com.syvinor.shake.internal.utils.Prefs;
import com.syvinor.shake.internal.utils.StringUtils;
import com.syvinor.shake.report.ShakeFile;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import retrofit2.Response;

/**
 * Instances only carry the context for the instance methods; all retry and upload state is static.
 */
public class ReportManager {

    private final Context context;

    /**
     * Replaced by scheduleRetry and quit by scheduleRetry, cancelPendingUploads or
     * RetryTaskLauncher; null until the first retry.
     */
    private static RetryWorkerThread retryThread = null;
    /**
     * Maps a report file's absolute path to the delay, in seconds, of its last failed retry. A
     * missing entry means no failed retry yet, and scheduleRetry then uses 5 as the base.
     */
    private static final Map<String, Long> retryCounts = Collections.synchronizedMap(new HashMap<String, Long>());
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * initializes the class. RetryTaskLauncher runs are posted here with their delay, and
     * cancelPendingUploads empties it.
     */
    private static final Handler handler = new Handler();
    private static final ReportExporter reportStorage = new ReportExporter();

    public static Handler getHandler() {
        return handler;
    }

    public static ReportExporter getReportStorage() {
        return reportStorage;
    }

    /**
     * Returns the live synchronized map with a raw type; RetryReportTask writes through it.
     */
    public static Map getRetryCounts() {
        return retryCounts;
    }

    public static RetryWorkerThread getRetryThread() {
        return retryThread;
    }

    public ReportManager(Context context) {
        this.context = context;
    }

    /**
     * Does not cancel scheduled retries; that is done only by syncReports through
     * cancelPendingUploads.
     */
    public void clearReports() {
        FileUtils.deleteRecursive(getReportsDir(context), false);
    }

    /**
     * Loads report.object from each subdirectory. A directory whose file is missing or fails to
     * load (loadReport returns null) is skipped, and an unlistable folder gives an empty list.
     */
    public List<ShakeReport> getReports() {
        List<ShakeReport> reports = new ArrayList<>();

        File[] files = getReportsDir(context).listFiles();
        if (files != null) {
            for (File reportDir : files) {
                File reportFile = new File(reportDir, "report.object");
                ShakeReport report = reportStorage.loadReport(reportFile);
                if (report != null) {
                    reports.add(report);
                }
            }
        }
        return reports;
    }

    /**
     * Cancels queued retries and clears their counts before walking every saved report, so any
     * retry scheduled by this sync starts again from the 10-second delay.
     */
    public void syncReports() {
        cancelPendingUploads(context);

        new SyncReportsTask(context).execute();
    }

    /**
     * Writes the report into a new timestamped directory without uploading it; a later syncReports
     * picks it up.
     */
    public void saveReport(ShakeReport report) {
        File reportsDir = createReportDir(context);

        reportStorage.exportReport(report, reportsDir);
    }

    /**
     * Uses the application from ShakeState rather than this instance's context.
     */
    public void sendReport(ShakeReport report, Lifecycle2 listener) {
        new SendReportTask(ShakeState.getApplication(), report, listener).execute();
    }

    /**
     * Does nothing when the reports folder is empty. Otherwise it drops every queued callback on
     * the shared handler, including pending RetryTaskLauncher posts, quits the worker thread and
     * clears the counts. The class lock is the same monitor that scheduleRetry holds as a static
     * synchronized method, so the two cannot interleave.
     */
    private void cancelPendingUploads(Context context) {
        if (countReports(context) > 0) {
            Logger.logDebug("Stopping all pending report upload tasks and resetting retries count.");

            handler.removeCallbacksAndMessages(null);
            synchronized (ReportManager.class) {
                if (retryThread != null) {
                    retryThread.quit();
                }
                retryCounts.clear();
            }
        }
    }

    /**
     * getDir creates the folder if it is needed, and mkdirs does nothing when the folder already
     * exists.
     */
    public static File getReportsDir(Context context) {
        File reportsDir = context.getDir("reports", Context.MODE_PRIVATE);
        reportsDir.mkdirs();
        return reportsDir;
    }

    public static File getNewReportDir(Context context) {
        return createReportDir(context);
    }

    private static File createReportDir(Context context) {
        // One directory per report, named "report" followed by the millisecond time from
        // FileUtils. It holds report.object and is deleted as a whole once the report is done.
        File reportDir = new File(getReportsDir(context), "report" + FileUtils.currentTimeMillis());
        reportDir.mkdirs();
        return reportDir;
    }

    public static int getReportCount(Context context) {
        return countReports(context);
    }

    /**
     * Each entry in the reports folder counts as one report; a null context or an unlistable
     * folder counts as zero.
     */
    private static int countReports(Context context) {
        if (context == null) {
            return 0;
        } else {
            final File[] list = getReportsDir(context).listFiles();
            return list != null ? list.length : 0;
        }
    }

    public static void retryLater(File reportFile) {
        scheduleRetry(reportFile);
    }

    /**
     * The delay doubles on each failure. With no stored count the base is 5, so the first retry
     * waits 10 seconds; RetryReportTask then stores 10 on failure, so the next waits 20, then 40,
     * and so on.
     */
    private static synchronized void scheduleRetry(File reportFile) {
        String path = reportFile.getAbsolutePath();

        Long retryCount = retryCounts.get(path);
        if (retryCount == null) {
            retryCount = 5L;
        }

        long nextCount = retryCount;
        // Twice the stored value, in seconds.
        long nextDelaySec = retryCount + nextCount;

        // The previous thread has already run its retry, which only posts to the shared handler,
        // so it stops once its queue is empty.
        if (retryThread != null) {
            retryThread.quitSafely();
        }
        retryThread = new RetryWorkerThread();

        Runnable delayedRetry = new DelayedRetry(nextDelaySec, path);

        // start must come before getLooper, because the looper is created on the new thread and
        // getLooper waits until it exists.
        retryThread.start();
        retryThread.handler = new Handler(retryThread.getLooper());
        // The DelayedRetry runs on the worker thread and only reposts itself to the shared handler
        // with the delay.
        retryThread.handler.post(delayedRetry);
    }

    public static boolean uploadReport(File reportFile) {
        return uploadReportFile(reportFile);
    }

    /**
     * Returns true when the report is finished with: it was sent, or the server answered 403 and
     * it was archived. It returns false otherwise. Every false return from the video step onward
     * first re-saves the report through onUploadFailed, so the attachments already uploaded are
     * kept as remote URLs.
     */
    private static boolean uploadReportFile(File reportFile) {
        ShakeReport report = reportStorage.loadReport(reportFile);
        // A missing or unreadable report.object means there is nothing to send.
        if (report == null) {
            return false;
        }

        AppRegistrar sender = ServiceRegistry.getReportSender();

        // Upload screenshot, if needed.
        if (!TextUtils.isEmpty(report.getLocalScreenshot())) {
            File screenshotFile = new File(report.getLocalScreenshot());
            try {
                Response<RemoteUrl> screenshotResponse = sender.uploadFile(screenshotFile).execute();
                if (screenshotResponse.isSuccessful()) {
                    // Clearing the local path means a later attempt on a re-saved report skips
                    // this upload.
                    report.setLocalScreenshot("");
                    report.setRemoteScreenshot(screenshotResponse.body().getUrl());
                } else {
                    return false;
                }
            } catch (IOException ignored) {
                return false;
            }
        }

        // Upload screen cast, if needed.
        if (!TextUtils.isEmpty(report.getLocalVideo())) {
            File screencastFile = new File(report.getLocalVideo());
            try {
                Response<RemoteUrl> screencastResponse = sender.uploadFile(screencastFile).execute();
                if (screencastResponse.isSuccessful()) {
                    report.setLocalVideo("");
                    report.setRemoteVideo(screencastResponse.body().getUrl());
                } else {
                    return onUploadFailed(reportFile, report);
                }
            } catch (IOException ignored) {
                return onUploadFailed(reportFile, report);
            }
        }

        // Upload files, if needed.
        try {
            // Both iterators walk the report's live lists. Each uploaded local file is removed,
            // and its URL is inserted at the remote iterator's cursor, so new URLs keep upload
            // order ahead of any existing entries: existing [R] with uploads A then B gives [A, B,
            // R]. A failure part-way re-saves the report with the uploaded files moved and the
            // rest still local.
            ListIterator<ShakeFile> localFilesIterator = report.getLocalFiles().listIterator();
            ListIterator<RemoteShakeFile> remoteFilesIterator = report.getRemoteFiles().listIterator();
            while (localFilesIterator.hasNext()) {
                File file = localFilesIterator.next().getFile();
                Response<RemoteUrl> fileResponse = sender.uploadFile(file).execute();
                if (fileResponse.isSuccessful()) {
                    String remoteFileUrl = fileResponse.body().getUrl();
                    localFilesIterator.remove();
                    remoteFilesIterator.add(new RemoteShakeFile(remoteFileUrl));
                } else {
                    return onUploadFailed(reportFile, report);
                }
            }
        } catch (IOException ignored) {
            return onUploadFailed(reportFile, report);
        }

        // Remove touch events with invalid timestamps.
        if (report.getActivityHistory() != null) {
            // Keeps only touch events that StringUtils.isInvalidTimestamp does not reject, and
            // replaces the list with the filtered copy.
            List<TouchEvent> modifiedTouchEvents = new ArrayList<>();
            for (TouchEvent touchEvent : report.getActivityHistory().getTouchEvents()) {
                if (!StringUtils.isInvalidTimestamp(touchEvent.getTimestamp())) {
                    modifiedTouchEvents.add(touchEvent);
                }
            }
            report.getActivityHistory().setTouchEvents(modifiedTouchEvents);

            // Decrease report size: remove the oldest events until the serialized report is below 5 MB.
            final long MAX_REPORT_SIZE = 5_242_880;
            try {
                Logger.logInfo("Report size: " + new Gson().toJson(report).getBytes("UTF-8").length);

                // Size is the UTF-8 byte length of the Gson JSON and is recomputed after every
                // removal; 5_242_880 is 5 × 1024 × 1024. A timestamp that does not parse throws
                // ParseException, which ends the trimming, and the report is sent as it stands.
                if (report.getActivityHistory() != null && new Gson().toJson(report).getBytes("UTF-8").length >= MAX_REPORT_SIZE) {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);
                    format.setTimeZone(TimeZone.getDefault());

                    while (new Gson().toJson(report).getBytes("UTF-8").length >= MAX_REPORT_SIZE) {
                        // Keys each non-empty event list by the parsed time of its first element,
                        // so firstEntry is the list whose first event is the oldest. Lists whose
                        // first timestamp is empty are left out, and two lists with the same first
                        // time share one key, the later put replacing the earlier.
                        TreeMap<Long, List<Object>> events = new TreeMap<>();

                        // Get all events data.
                        ActivityHistory activityHistory = report.getActivityHistory();
                        if (activityHistory.getTouchEvents() != null && activityHistory.getTouchEvents().size() > 0 && !activityHistory.getTouchEvents().get(0).getTimestamp().equals(""))
                            events.put(format.parse(activityHistory.getTouchEvents().get(0).getTimestamp()).getTime(), (List) activityHistory.getTouchEvents());
                        if (activityHistory.getNetworkRequests() != null && activityHistory.getNetworkRequests().size() > 0 && !activityHistory.getNetworkRequests().get(0).getTimestamp().equals(""))
                            events.put(format.parse(activityHistory.getNetworkRequests().get(0).getTimestamp()).getTime(), (List) activityHistory.getNetworkRequests());
                        if (activityHistory.getSystemEvents() != null && activityHistory.getSystemEvents().size() > 0 && !activityHistory.getSystemEvents().get(0).getTimestamp().equals(""))
                            events.put(format.parse(activityHistory.getSystemEvents().get(0).getTimestamp()).getTime(), (List) activityHistory.getSystemEvents());
                        if (activityHistory.getActivityEvents() != null && activityHistory.getActivityEvents().size() > 0 && !activityHistory.getActivityEvents().get(0).getTimestamp().equals(""))
                            events.put(format.parse(activityHistory.getActivityEvents().get(0).getTimestamp()).getTime(), (List) activityHistory.getActivityEvents());
                        if (activityHistory.getLogEvents() != null && activityHistory.getLogEvents().size() > 0 && !activityHistory.getLogEvents().get(0).getTimestamp().equals(""))
                            events.put(format.parse(activityHistory.getLogEvents().get(0).getTimestamp()).getTime(), (List) activityHistory.getLogEvents());
                        if (activityHistory.getConsoleLogEvents() != null && activityHistory.getConsoleLogEvents().size() > 0 && !activityHistory.getConsoleLogEvents().get(0).getTimestamp().equals(""))
                            events.put(format.parse(activityHistory.getConsoleLogEvents().get(0).getTimestamp()).getTime(), (List) activityHistory.getConsoleLogEvents());
                        if (activityHistory.getNotificationEvents() != null && activityHistory.getNotificationEvents().size() > 0 && !activityHistory.getNotificationEvents().get(0).getTimestamp().equals(""))
                            events.put(format.parse(activityHistory.getNotificationEvents().get(0).getTimestamp()).getTime(), (List) activityHistory.getNotificationEvents());

                        Log.i("ReportManager", "events:" + events);

                        // Remove the oldest event.
                        if (events.size() > 0) {
                            // Removes index 0 of the list found oldest. For example, with touch
                            // events starting at 100 ms and log events at 50 ms, the first log
                            // event is dropped.
                            events.firstEntry().getValue().remove(0);
                        } else {
                            // No list has a usable first timestamp left, so nothing more can be
                            // removed, and the report is sent even if it is still over the limit.
                            Log.i("ReportManager", "break loop");
                            break;
                        }
                    }
                }

            } catch (UnsupportedEncodingException | ParseException e) {
                e.printStackTrace();
            }
        }
        // Send report, if attachments are uploaded.
        try {
            // On success the whole report directory is deleted. A 403 is treated as final and
            // archives the report instead of retrying; any other failure re-saves it for a retry.
            Response<okhttp3.ResponseBody> reportResponse = sender.sendReport(report).execute();
            if (reportResponse.isSuccessful()) {
                FileUtils.deleteRecursive(reportFile.getParentFile(), false);
                return true;
            } else {
                if (reportResponse.code() == 403) {
                    return markArchived(reportFile);
                } else {
                    return onUploadFailed(reportFile, report);
                }
            }
        } catch (IOException ignored) {
            return onUploadFailed(reportFile, report);
        }
    }

    /**
     * Sets the archived flag both in ShakeState and in preferences under is_archived, deletes the
     * report and returns true, so callers log success and schedule no retry.
     */
    private static boolean markArchived(File reportFile) {
        ShakeState.setArchived(true);
        Prefs.putBoolean(ShakeState.getApplication(), "is_archived", true);
        FileUtils.deleteRecursive(reportFile.getParentFile(), false);

        return true;
    }

    /**
     * Deletes report.object and writes it again into the same directory, keeping the progress made
     * so far (cleared local paths, new remote URLs) so that the next attempt resumes from there;
     * it always returns false.
     */
    private static boolean onUploadFailed(File reportFile, ShakeReport report) {
        File reportDir = reportFile.getParentFile();

        // delete old file
        reportFile.delete();

        // save new file
        reportStorage.exportReport(report, reportDir);

        return false;
    }

    /**
     * HandlerThread whose handler field scheduleRetry sets after start; the field is null until
     * then.
     */
    public static final class RetryWorkerThread extends HandlerThread {

        public RetryWorkerThread() {
            super("RetryWorkerThread");
        }

        public Handler handler;
    }

    /**
     * Holds the context weakly; if it has been collected before doInBackground runs, nothing is
     * saved and false is returned.
     */
    public static final class SendReportTask extends AsyncTask<Void, Void, Boolean> {

        public final WeakReference<Context> contextRef;
        public final ShakeReport report;
        public final Lifecycle2 listener;

        public SendReportTask(Application app, ShakeReport report, Lifecycle2 listener) {
            this.contextRef = new WeakReference<>(app);
            this.report = report;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Logger.logInfo("Sending report...");

            Logger.logInfo(report.toString());

            if (contextRef == null || contextRef.get() == null) {
                return false;
            }

            // Save report to disk.
            File reportDir = getNewReportDir(contextRef.get());
            File reportFile = getReportStorage().exportReport(report, reportDir);

            // Upload the report.
            boolean result = uploadReport(reportFile);
            // A failure while connected schedules a retry and returns false. A failure while
            // offline returns true, leaving the saved report on disk for a later syncReports.
            if (!result) {
                if (NetworkUtils.isConnected(contextRef.get())) {
                    retryLater(reportFile);

                    return false;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Runs on the main thread: true calls listener.start and false calls listener.stop,
            // and a null listener is skipped.
            if (success) {
                Logger.logInfo("Report uploaded successfully.");
                if (listener != null) {
                    listener.start();
                }
            } else {
                if (listener != null) {
                    listener.stop();
                }
                Logger.logInfo("Failed uploading report.");
            }
        }
    }

    /**
     * Uploads each saved report in turn on a background thread, scheduling a retry for each one
     * that fails while connected; reports that fail while offline stay on disk.
     */
    public static final class SyncReportsTask extends AsyncTask<Void, Void, Void> {

        public final WeakReference<Context> contextRef;

        public SyncReportsTask(Context context) {
            this.contextRef = new WeakReference<>(context);
            Handler handler = new Handler();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Logger.logInfo("Syncing reports...");

            if (contextRef == null || contextRef.get() == null) {
                return null;
            }

            Logger.logInfo("Pending reports: " + getReportCount(contextRef.get()));

            for (File reportDir : getReportsDir(contextRef.get()).listFiles()) {
                File reportFile = new File(reportDir, "report.object");
                // Directories without report.object are skipped and left in place.
                if (reportFile.exists()) {
                    // Upload the report.
                    boolean result = uploadReport(reportFile);
                    if (!result) {
                        if (NetworkUtils.isConnected(contextRef.get())) {
                            Logger.logInfo("Failed uploading report.");
                            retryLater(reportFile);
                        }
                    }

                    if (result) {
                        Logger.logInfo("Report uploaded successfully.");
                    }
                }
            }
            return null;
        }

    }

    /**
     * Runs one retry upload. On failure it stores its own delay under the path, so scheduleRetry
     * doubles it for the next attempt. On success it removes the entry, so a later failure for
     * that path starts again from 10 seconds.
     */
    public static final class RetryReportTask extends AsyncTask<Void, Void, Boolean> {

        public final String path;
        public final Long delay;

        public RetryReportTask(Long delay, String path) {
            this.path = path;
            this.delay = delay;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Logger.logInfo("Retrying sending report...");
            File reportFile = new File(path);
            return uploadReport(reportFile);
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            super.onPostExecute(sent);
            if (!sent) {
                Logger.logInfo("Failed uploading report.");
                getRetryCounts().put(path, delay);
                retryLater(new File(path));
            } else {
                Logger.logInfo("Report uploaded successfully.");
                getRetryCounts().remove(path);
            }

        }
    }
}
