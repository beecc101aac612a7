package com.syvinor.shake.internal.shake.recording;

import com.syvinor.shake.internal.utils.FileUtils;

import java.io.File;

/**
 * Keeps the last finished segment of a recording directory: setPath copies it to the given path.
 * When that path lies in the directory, every other segment there is removed, so the directory
 * does not grow while recording runs.
 */
public class RecordingPathHandler {

    private final RecordingDirectory directory;

    public RecordingPathHandler(RecordingDirectory directory) {
        this.directory = directory;
    }

    public void setPath(String path) {
        File target = new File(path);
        File[] segments = directory.getDirectory().listFiles();
        if (segments == null) {
            return;
        }

        File newest = null;
        for (File segment : segments) {
            if (segment.equals(target) || segment.length() == 0) {
                continue;
            }
            if (newest == null || segment.lastModified() >= newest.lastModified()) {
                newest = segment;
            }
        }
        if (newest == null) {
            return;
        }

        FileUtils.copyFile(newest, target, false);

        if (directory.getDirectory().equals(target.getParentFile())) {
            for (File segment : segments) {
                if (!segment.equals(target)) {
                    segment.delete();
                }
            }
        }
    }
}
