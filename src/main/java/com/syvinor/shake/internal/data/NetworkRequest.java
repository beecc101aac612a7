/*
 * Holds one request and its response as nine values that Gson writes under snake-case keys; it can
 * be built empty and filled through setters, or filled at once through the full constructor.
 * Headers are kept as string maps and bodies as plain strings, stored by reference with no size
 * limit or copying. Its event type places it in the network_requests list of the activity history.
 */
package com.syvinor.shake.internal.data;

import java.util.Map;

/**
 * A network request of the host app with its response. Duration is in milliseconds.
 */
public class NetworkRequest implements java.io.Serializable, ActivityHistoryEvent {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "method")
    private String method;

    /**
     * Text, not a number, so a status is kept exactly as the caller wrote it, and it is null when
     * never set.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "status_code")
    private String statusCode;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "url")
    private String url;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "request_body")
    private String requestBody;

    /**
     * Held by reference; Java serialization of the request works only if the map passed in is
     * itself serializable, as HashMap is.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "request_headers")
    private Map<String, String> requestHeaders;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "response_body")
    private String responseBody;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "response_headers")
    private Map<String, String> responseHeaders;

    /**
     * Milliseconds as a float, so fractions survive, such as 12.5 for twelve and a half
     * milliseconds; a primitive, so Gson writes 0 when it was never set.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "duration")
    private float duration;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "timestamp")
    private String timestamp;

    /**
     * Gson can build the object through this constructor before setting the fields it finds;
     * fields missing from the JSON stay null, or 0 for duration.
     */
    public NetworkRequest() {
    }

    /**
     * Takes all nine values in field order; nothing is checked or copied.
     */
    public NetworkRequest(String method, String statusCode, String url, String requestBody, Map<String, String> requestHeaders, String responseBody, Map<String, String> responseHeaders, float duration, String timestamp) {
        this.method = method;
        this.statusCode = statusCode;
        this.url = url;
        this.requestBody = requestBody;
        this.requestHeaders = requestHeaders;
        this.responseBody = responseBody;
        this.responseHeaders = responseHeaders;
        this.duration = duration;
        this.timestamp = timestamp;
    }

    @Override
    public EventType getActivityHistoryEventType() {
        return EventType.NETWORK_REQUEST;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
