package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.utils.Logger;

import java.io.File;

/**
 * Installs a default uncaught exception handler, that reports
 * crashes caused by Shake.
 */
public class CrashHandler {

    private final Context appContext;
    private final ReportManager2 reportSender;

    public CrashHandler(Context context, ReportManager2 reportSender) {
        this.appContext = context;
        this.reportSender = reportSender;

        // Installing from the constructor means every new instance chains one more handler on top
        // of the current default.
        this.installHandler();
    }

    public void sendCrashReports() {
        // listFiles returns null when the directory is missing or cannot be read. Otherwise one
        // upload task is started per file.
        File crashDir = CrashReportFiles.getCrashesDir(appContext);
        File[] crashReportFiles = crashDir.listFiles();

        if (crashReportFiles != null) {
            for (File reportFile : crashReportFiles) {
                (new ReportUploadTask(reportFile)).execute();
            }
        }
    }

    private void installHandler() {
        // Captured before replacement so the previous handler still runs. Without this chaining,
        // the app's own or the platform's crash handling would be skipped.
        final Thread.UncaughtExceptionHandler previousHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        Thread.UncaughtExceptionHandler newHandler = (Thread thread, Throwable e) -> {
            Logger.recordError("Crash", e);

            // Every crash is logged, but only one with a com.syvinor.shake frame in its own or
            // any cause's stack trace is reported.
            if (isCausedByShake(e)) {
                this.reportSender.report("Crash");
            }

            // Pass the uncaught exception on to the previous handler
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, e);
            }
        };

        Thread.setDefaultUncaughtExceptionHandler(newHandler);
    }

    private boolean isCausedByShake(Throwable e) {
        if (e == null) {
            return false;
        }

        StackTraceElement[] stacktrace = e.getStackTrace();
        for (StackTraceElement stackTraceElement : stacktrace) {
            if(stackTraceElement.getClassName().startsWith("com.syvinor.shake")) {
                return true;
            }
        }

        // Walks the cause chain. A null cause ends the search with false.
        return this.isCausedByShake(e.getCause());
    }

}
