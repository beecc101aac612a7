package com.syvinor.shake.internal.shake.recording;

/**
 * Receives the saved screen recording once RecordingController stops it; the path is null when
 * nothing was being recorded.
 */
public interface RecordingCallback {

    void onRecordingFinished(String path);
}
