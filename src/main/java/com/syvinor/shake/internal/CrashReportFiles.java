/*
 * Builds paths for crash report zip files under an app-private crashes directory, and creates that
 * directory on demand.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.utils.DateUtils;

import java.io.File;

/**
 * Utility class to create crash report files
 */
public class CrashReportFiles {

    /**
     * Calling mkdir on every lookup does no harm, because an existing directory is left as it is.
     */
    public static File getCrashesDir(Context context) {
        File rootDir = new File(context.getFilesDir(), "crashes");
        rootDir.mkdir();
        return rootDir;
    }

    /**
     * Returns the zip file for the given crash inside the crashes directory
     */
    public static File getCrashFile(Context context, String crashName) {
        return new File(getCrashesDir(context), buildZipName(crashName));
    }

    private static String buildZipName(String crashName) {
        StringBuilder nameBuilder = new StringBuilder();
        // With crash name Crash, device id abcdef99 and timestamp T, this gives
        // Android-Crash-abcdef-T-SDK-15.0.2.zip. A device id shorter than six characters makes
        // substring throw.
        nameBuilder.append("Android-")
                .append(crashName)
                .append("-")
                .append(ShakeState.getDeviceId().substring(0, 6))
                .append("-")
                .append(DateUtils.currentTimestamp())
                .append("-SDK-")
                .append("15.0.2")
                .append(".zip");
        return nameBuilder.toString();
    }
}
