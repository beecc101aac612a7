/*
 * Wraps an existing NetworkRequest so its fields can be read and replaced, then produces a new
 * NetworkRequest from the current values. The constructor takes each field from the given
 * request's getters, or leaves every field null with duration 0 when given null. Setters store
 * values as given, including null, and build() normalizes the method, status code and URL before
 * creating the result.
 */
package com.syvinor.shake.privacy;

import android.webkit.URLUtil;

import androidx.annotation.Keep;

import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.utils.DateUtils;

import java.util.Date;
import java.util.Map;

/**
 * Editable copy of a {@link NetworkRequest}.
 */
@Keep
public class NetworkRequestEditor {

    /**
     * Substituted in build() for a null or non-http/https URL.
     */
    private static final String INVALID_URL_STRING = "https://not_a_valid_url";

    private String method;
    private String statusCode;
    private String url;
    private String requestBody;
    private Map<String, String> requestHeaders;
    private String responseBody;
    private Map<String, String> responseHeaders;
    private float duration;
    private String timestamp;

    /**
     * Header maps are stored as the request's getters return them, so changes made to those map
     * objects are shared with the source request.
     */
    public NetworkRequestEditor(NetworkRequest networkRequest) {
        if (networkRequest != null) {
            this.method = networkRequest.getMethod();
            this.statusCode = networkRequest.getStatusCode();
            this.url = networkRequest.getUrl();
            this.requestBody = networkRequest.getRequestBody();
            this.requestHeaders = networkRequest.getRequestHeaders();
            this.responseBody = networkRequest.getResponseBody();
            this.responseHeaders = networkRequest.getResponseHeaders();
            this.duration = networkRequest.getDuration();
            this.timestamp = networkRequest.getTimestamp();
        }
    }

    private void validateData() {
        this.method = this.method == null ? "" : this.method;
        this.statusCode = this.statusCode == null ? "" : this.statusCode;

        if (url == null) {
            url = INVALID_URL_STRING;
        } else if (!URLUtil.isNetworkUrl(url)) {
            url = INVALID_URL_STRING;
        }
    }

    /**
     * Each call creates a new NetworkRequest, so building twice yields two separate objects with
     * the same field values.
     */
    public NetworkRequest build() {
        validateData();

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.setMethod(method);
        networkRequest.setDuration(duration);
        networkRequest.setStatusCode(statusCode);
        networkRequest.setUrl(url);
        networkRequest.setRequestBody(requestBody);
        networkRequest.setResponseBody(responseBody);
        networkRequest.setRequestHeaders(requestHeaders);
        networkRequest.setResponseHeaders(responseHeaders);
        networkRequest.setTimestamp(timestamp);
        return networkRequest;
    }

    public float getDuration() {
        return duration;
    }

    public String getMethod() {
        return method;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public NetworkRequestEditor setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    public NetworkRequestEditor setMethod(String method) {
        this.method = method;
        return this;
    }

    public NetworkRequestEditor setRequestBody(String requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public NetworkRequestEditor setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
        return this;
    }

    public NetworkRequestEditor setResponseBody(String responseBody) {
        this.responseBody = responseBody;
        return this;
    }

    public NetworkRequestEditor setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
        return this;
    }

    public NetworkRequestEditor setStatusCode(String statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    /**
     * Replaces the copied timestamp string with a UTC string formatted from the date's epoch
     * milliseconds; a null date throws NullPointerException.
     */
    public NetworkRequestEditor setTimestamp(Date timestamp) {
        this.timestamp = DateUtils.formatUtc(timestamp.getTime());
        return this;
    }

    public NetworkRequestEditor setUrl(String url) {
        this.url = url;
        return this;
    }
}
