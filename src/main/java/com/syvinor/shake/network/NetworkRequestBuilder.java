/*
 * Collects the fields of one recorded network exchange through chained setters and turns them into
 * a NetworkRequest in build(). Setters store values exactly as given, including null, and only
 * build() normalizes them: a null method or status code becomes an empty string, and a URL that is
 * null or not an http/https URL becomes a fixed placeholder.
 */
package com.syvinor.shake.network;

import android.webkit.URLUtil;

import androidx.annotation.Keep;

import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.utils.DateUtils;

import java.util.Date;
import java.util.Map;

/**
 * Builder for NetworkRequest.
 */
@Keep
public class NetworkRequestBuilder {

    /**
     * Replaces any URL that fails validation, so a built request never carries a null or
     * non-network URL.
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
     * Method and status code start empty; all other fields stay null, and duration stays 0, unless
     * a setter is called.
     */
    public NetworkRequestBuilder() {
        this.method = "";
        this.statusCode = "";
    }

    private void validateURL() {
        if (url == null) {
            url = INVALID_URL_STRING;
        } else if (!URLUtil.isNetworkUrl(url)) {
            url = INVALID_URL_STRING;
        }
    }

    public NetworkRequest build() {
        // The constructor defaults alone are not enough, because setMethod and setStatusCode
        // accept null after construction.
        this.method = this.method == null ? "" : this.method;
        this.statusCode = this.statusCode == null ? "" : this.statusCode;
        validateURL();

        return new NetworkRequest(this.method, this.statusCode,
                this.url, this.requestBody, this.requestHeaders, this.responseBody,
                this.responseHeaders, this.duration, this.timestamp);
    }

    public NetworkRequestBuilder setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    public NetworkRequestBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public NetworkRequestBuilder setRequestBody(String requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public NetworkRequestBuilder setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
        return this;
    }

    public NetworkRequestBuilder setResponseBody(String responseBody) {
        this.responseBody = responseBody;
        return this;
    }

    public NetworkRequestBuilder setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
        return this;
    }

    public NetworkRequestBuilder setStatusCode(String statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    /**
     * Stores the date as a formatted UTC string built from its epoch milliseconds; a null date
     * throws NullPointerException here.
     */
    public NetworkRequestBuilder setTimestamp(Date timestamp) {
        this.timestamp = DateUtils.formatUtc(timestamp.getTime());
        return this;
    }

    public NetworkRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

}
