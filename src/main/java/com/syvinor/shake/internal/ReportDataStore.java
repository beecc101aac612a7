/*
 * Process-wide static holder for the current report data and a shared map of string extras. The
 * HashMap has no locking, so concurrent writers need their own coordination.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.report.ShakeReportData;

import java.util.HashMap;
import java.util.Map;

/**
 * internal class - do not expose to public interface.
 *
 * Holds Shake current report state.
 */
public class ReportDataStore {

    private static ShakeReportData reportData;
    private static final Map<String, String> extras = new HashMap<>();

    public static void setReportData(ShakeReportData reportData) {
        ReportDataStore.reportData = reportData;
    }

    public static ShakeReportData getReportData() {
        return reportData;
    }

    /**
     * Returns the live map, so edits made through it are seen by every caller.
     */
    public static Map<String, String> getExtras() {
        return extras;
    }

    public static void putExtra(String key, String value) {
        extras.put(key, value);
    }

}
