/*
 * Turns captured HTTP traffic into stored NetworkRequest records while activity history is
 * enabled. logConnection builds a record from an HttpURLConnection and its body strings,
 * logRequest passes it through the privacy filter, and storeRequest optionally redacts it, trims
 * its bodies, then saves it to the EventStore on a background thread. getRequests reads the stored
 * records back.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.utils.DateUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkRequestLogger {

    private final EventStore repository;
    private final ShakeSettings settings;
    private final PrivacyManager filter;
    private final ExecutorService executor;
    private final NetworkBodyProcessor bodyProcessor;
    private final DataRedactor redactor;

    public NetworkRequestLogger(EventStore repository, ShakeSettings settings,
                                PrivacyManager filter, NetworkBodyProcessor bodyProcessor, DataRedactor redactor) {
        this.repository = repository;
        this.settings = settings;
        this.filter = filter;
        // A cached pool made per logger; each store is queued here so the caller does not wait on
        // the repository write.
        this.executor = Executors.newCachedThreadPool();
        this.bodyProcessor = bodyProcessor;
        this.redactor = redactor;
    }

    public void storeRequest(final NetworkRequest request) {
        // Checked again here because storeRequest is public and can be called without going
        // through logRequest.
        if (request == null || !settings.isEnableActivityHistory2()) {
            return;
        }

        if(settings.isSensitiveDataRedactionEnabled2()) {
            // Redaction runs before body processing, so patterns see the full body before it is
            // cut at 102400 characters or replaced as binary.
            redactor.redactRequest(request);
        }

        bodyProcessor.processRequest(request);
        // Redaction and trimming happen on the calling thread; only the repository write is
        // deferred, and it stores this same request object.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                repository.addNetworkRequest(request);
            }
        });
    }

    public List<NetworkRequest> getRequests() {
        return repository.getNetworkRequests();
    }

    public void logRequest(NetworkRequest request) {
        if (request == null || !settings.isEnableActivityHistory2()) {
            return;
        }

        // A null result means the filter dropped the request; otherwise the returned object, which
        // may differ from the input, is what gets stored.
        NetworkRequest filteredRequest = filter.filterNetworkRequest(request);
        if (filteredRequest == null) {
            return;
        }

        storeRequest(filteredRequest);
    }

    public void logConnection(HttpURLConnection connection, String requestContent, String responseContent) {
        // Checked before the connection is read, so with history disabled the connection is never
        // touched.
        if (!settings.isEnableActivityHistory2()) {
            return;
        }

        String url = connection.getURL().toString();

        String statusCode;
        try {
            // If the status cannot be read, the request is still logged, with an empty status
            // code.
            statusCode = String.valueOf(connection.getResponseCode());
        } catch (IOException err) {
            Logger.logErrorWithThrowable("Failed retrieving response code", err);
            statusCode = "";
        }

        String method = connection.getRequestMethod();
        Map<String, String> responseHeaders = NetworkUtils.flattenHeaders(connection.getHeaderFields());
        Map<String, String> requestHeaders = NetworkUtils.flattenHeaders(connection.getRequestProperties());

        NetworkRequest requestToLog = new NetworkRequest();
        requestToLog.setUrl(url);
        requestToLog.setStatusCode(statusCode);
        requestToLog.setMethod(method);
        requestToLog.setRequestBody(requestContent);
        requestToLog.setRequestHeaders(requestHeaders);
        requestToLog.setResponseBody(responseContent);
        requestToLog.setResponseHeaders(responseHeaders);
        // The timestamp is taken when logging happens, not when the request was sent.
        requestToLog.setTimestamp(DateUtils.currentTimestamp());
        logRequest(requestToLog);
    }
}
