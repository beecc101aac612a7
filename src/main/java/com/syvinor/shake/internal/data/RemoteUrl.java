package com.syvinor.shake.internal.data;

/**
 * Response of a file upload: where the server keeps the file.
 */
public class RemoteUrl {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "url")
    private String url;

    public RemoteUrl() {
    }

    public String getUrl() {
        return url;
    }
}
