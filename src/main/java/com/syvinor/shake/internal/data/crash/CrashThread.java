/*
 * Holds one thread of a crash report and its exception chain, stored as CrashException entries
 * that carry their own cause index. Name and the blamed flag are set by the report builder; blamed
 * is false until then.
 */
package com.syvinor.shake.internal.data.crash;

import java.util.List;

/**
 * A thread of a crash report. The crashing thread is the blamed one.
 */
public class CrashThread implements java.io.Serializable {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "name")
    private String name;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "blamed")
    private boolean blamed;

    /**
     * Null until setExceptions is called. Gson omits null fields by default, so such a thread has
     * no exceptions key in JSON.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "exceptions")
    private List<CrashException> exceptions;

    public CrashThread() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBlamed() {
        return blamed;
    }

    public void setBlamed(boolean blamed) {
        this.blamed = blamed;
    }

    public List<CrashException> getExceptions() {
        return exceptions;
    }

    public void setExceptions(List<CrashException> exceptions) {
        this.exceptions = exceptions;
    }

}
