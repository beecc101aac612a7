package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.data.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a crash of the SDK itself into a zip in the crashes directory: the SDK's log file and a
 * short device description. CrashHandler uploads the zips on the next start.
 */
public class ReportManager2 {

    private final Context context;
    private final DeviceInfo deviceInfo;

    public ReportManager2(Context context, DeviceInfo deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    public void report(String crashName) {
        File crashFile = CrashReportFiles.getCrashFile(context, crashName);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(crashFile))) {
            zip.putNextEntry(new ZipEntry("device.txt"));
            zip.write(describeDevice().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();

            File logFile = new StringListFileStore(context).getFile();
            if (logFile.exists()) {
                zip.putNextEntry(new ZipEntry("log.txt"));
                try (InputStream in = new FileInputStream(logFile)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, read);
                    }
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            Logger.logErrorWithThrowable("Failed to write crash report file", e);
        }
    }

    private String describeDevice() {
        return "device: " + deviceInfo.getDevice() + "\n"
                + "os: " + deviceInfo.getOS() + " " + deviceInfo.getOSVersion() + "\n"
                + "app version: " + deviceInfo.getAppVersion() + " (" + deviceInfo.getBuildVersion() + ")\n"
                + "locale: " + deviceInfo.getLocale() + "\n";
    }
}
