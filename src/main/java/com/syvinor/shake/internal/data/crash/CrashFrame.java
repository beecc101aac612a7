/*
 * Holds one stack frame inside a CrashException as a plain Gson-mapped bean with no logic. Index
 * orders frames within their exception. The two booleans are flags set by the report builder.
 * File, method and line are all strings.
 */
package com.syvinor.shake.internal.data.crash;

/**
 * One stack frame of a crash report exception.
 */
public class CrashFrame implements java.io.Serializable {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "index")
    private int index;

    /**
     * Both booleans default to false on the no-arg constructor. A frame left unset counts as
     * neither application code nor blamed.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "application")
    private boolean application;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "blamed")
    private boolean blamed;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "file")
    private String file;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "method")
    private String method;

    /**
     * Kept as a String, so Gson writes it quoted, for example "42" rather than 42. Consumers must
     * parse it before comparing numerically.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "line")
    private String line;

    public CrashFrame() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isApplication() {
        return application;
    }

    public void setApplication(boolean application) {
        this.application = application;
    }

    public boolean isBlamed() {
        return blamed;
    }

    public void setBlamed(boolean blamed) {
        this.blamed = blamed;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

}
