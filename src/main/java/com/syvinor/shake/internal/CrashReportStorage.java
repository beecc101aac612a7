/*
 * Keeps one crash report in the app-private "crash" directory and reads it back. saveReport hands
 * the report and that directory to the ReportExporter. loadReport reads report.object through the
 * same exporter and then deletes it. Each method catches its own exceptions and logs them,
 * returning null or false instead of throwing. A "sendVideo" preference flag is kept here too.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.Prefs;

import java.io.File;

public class CrashReportStorage {
    private final Context context;
    private final ReportExporter reportStore;


    public CrashReportStorage(Context context, ReportExporter reportStore) {
        this.context = context;
        this.reportStore = reportStore;
    }

    public void saveReport(ShakeReport report) {
        try {
            reportStore.exportReport(report, getCrashDir());
        } catch (Exception e) {
            // A failed export is only logged, so callers cannot tell whether a report was written.
            Logger.logError("Failed to set crash report.");
        }
    }

    public void deleteCrashFile() {
        try {
            File file = getCrashFile();
            if (file.exists()) {
                // The boolean result of delete is ignored, so a file that could not be removed
                // stays and hasCrashFile keeps returning true.
                file.delete();
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to delete crash file", e);
        }
    }

    public File getVideoFile() {
        File file = null;

        try {
            file = new File(getCrashDir(), "video.mp4");
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get recording file.", e);
        }

        return file;
    }

    public File getCrashDir() {
        File dir = null;

        try {
            // getDir already creates the directory when needed; mkdirs then just returns false
            // without error for an existing directory.
            dir = context.getDir("crash", Context.MODE_PRIVATE);
            dir.mkdirs();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get crash dir.", e);
        }

        return dir;
    }

    public File getCrashFile() {
        File file = null;

        try {
            // If getCrashDir returned null, new File(null, "report.object") resolves as a bare
            // relative path instead of failing here.
            file = new File(getCrashDir(), "report.object");
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to get crash file.", e);
        }

        return file;
    }

    public ShakeReport loadReport() {
        ShakeReport report = null;
        try {
            report = reportStore.loadReport(getCrashFile());
            // Deletion runs only after loadReport returns normally, so a report that fails to load
            // is left on disk for a later attempt.
            deleteCrashFile();
        } catch (Exception e) {
            Logger.logError("Failed to set crash report.");
        }
        return report;
    }

    public boolean isVideoSendEnabled() {
        return Prefs.getBoolean(context, "sendVideo");
    }

    public boolean hasCrashFile() {
        boolean result = false;

        try {
            result = getCrashFile().exists();
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Failed to check crash presence.", e);
        }

        return result;
    }

    public void setVideoSendEnabled(boolean enabled) {
        Prefs.putBoolean(context, "sendVideo", enabled);
    }
}
