/*
 * Copies a report's screenshot, video and attached files into a target directory, points the
 * report at the copies, and serializes the report with Java object streams as report.object in
 * that directory. loadReport reads such a file back. Write and read failures are printed rather
 * than thrown. So exportReport still returns the file path after a failed write, and loadReport
 * returns null when reading fails.
 */
package com.syvinor.shake.internal;

import android.text.TextUtils;

import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.report.ShakeFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ReportExporter {

    /**
     * The report is changed in place: afterwards its media paths and file list point at the
     * copies. dirFile is not created here, so it must already exist.
     */
    public File exportReport(ShakeReport report, File dirFile) {
        if (!TextUtils.isEmpty(report.getLocalScreenshot())) {
            File screenshotFile = new File(report.getLocalScreenshot());
            File newScreenshotFile = new File(dirFile, "screenshot.jpeg");
            FileUtils.copyFile(screenshotFile, newScreenshotFile, false);
            report.setLocalScreenshot(newScreenshotFile.getAbsolutePath());
        }

        if (!TextUtils.isEmpty(report.getLocalVideo())) {
            File videoFile = new File(report.getLocalVideo());
            File newVideoFile = new File(dirFile, "video.mp4");
            FileUtils.copyFile(videoFile, newVideoFile, false);
            report.setLocalVideo(newVideoFile.getAbsolutePath());
        }

        List<ShakeFile> localFiles = report.getLocalFiles();
        // A separate list is built so that files can be removed from it while the original is
        // walked by index.
        List<ShakeFile> localFilesCopy = new ArrayList<>(report.getLocalFiles());

        for (int i = 0; i < localFiles.size(); i++) {
            ShakeFile file = localFiles.get(i);

            File oldFile = file.getFile();
            String extension = FileUtils.getExtension(oldFile);

            // Two attached files with the same name and extension map to the same target path, and
            // the later copy replaces the earlier one.
            File newFile = new File(dirFile, file.getName() + "." + extension);
            if (file.exists()) {
                FileUtils.copyFile(oldFile, newFile, false);
                // The copy list holds the same ShakeFile objects, so this update is visible in the
                // list saved to the report.
                file.setFile(newFile);
            } else {
                localFilesCopy.remove(file);
            }
        }
        report.setLocalFiles(localFilesCopy);

        File reportFile = new File(dirFile, "report.object");
        writeReport(reportFile, report);
        return reportFile;
    }

    public ShakeReport loadReport(File reportFile) {
        return readReport(reportFile);
    }

    private void writeReport(File reportFile, ShakeReport report) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(reportFile);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            objectOutputStream.writeObject(report);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private ShakeReport readReport(File reportFile) {
        ShakeReport report = null;
        try (FileInputStream fileInputStream = new FileInputStream(reportFile);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            report = (ShakeReport) objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return report;
    }

}
