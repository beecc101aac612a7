/*
 * Holds one link of a throwable's cause chain for a crash report. Index 0 is the outer throwable
 * and each cause is one higher. Frames holds its stack as CrashFrame entries, and a CrashThread
 * owns a list of these.
 */
package com.syvinor.shake.internal.data.crash;

import java.util.List;

/**
 * A throwable, or one of its causes, with its frames. The index counts from 0 along the cause chain.
 */
public class CrashException implements java.io.Serializable {

    /**
     * A primitive int defaults to 0 on the no-arg constructor. Until setIndex runs, an instance
     * looks like the outermost throwable.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "index")
    private int index;

    /**
     * Whoever builds the report sets this flag. Nothing in this class limits it to one exception
     * per thread.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "blamed")
    private boolean blamed;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "message")
    private String message;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "type")
    private String type;

    /**
     * Null until setFrames is called. Gson skips null fields by default, so the JSON then has no
     * frames key.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "frames")
    private List<CrashFrame> frames;

    public CrashException() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isBlamed() {
        return blamed;
    }

    public void setBlamed(boolean blamed) {
        this.blamed = blamed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CrashFrame> getFrames() {
        return frames;
    }

    public void setFrames(List<CrashFrame> frames) {
        this.frames = frames;
    }

}
