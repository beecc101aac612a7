package com.syvinor.shake.internal.data;

/**
 * An attachment of a report that is already uploaded.
 */
public class RemoteShakeFile implements java.io.Serializable {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "url")
    private String url;

    public RemoteShakeFile(String url) {
        this.url = url;
    }
}
