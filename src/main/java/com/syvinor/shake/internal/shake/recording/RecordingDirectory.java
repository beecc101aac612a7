package com.syvinor.shake.internal.shake.recording;

import com.syvinor.shake.internal.utils.FileUtils;

import java.io.File;
import java.io.Serializable;

/**
 * The directory a recording's segments are written to. It travels to ScreenRecordingService as
 * an intent extra.
 */
public class RecordingDirectory implements Serializable {

    private final File directory;

    public RecordingDirectory(File directory) {
        this.directory = directory;
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * A new segment path on every call; the file itself is not created.
     */
    public String getPath() {
        directory.mkdirs();
        return new File(directory, "segment" + System.nanoTime() + ".mp4").getAbsolutePath();
    }

    /**
     * Deletes every segment, keeping the directory.
     */
    public void reset() {
        FileUtils.deleteRecursive(directory, true);
    }
}
