/*
 * An OkHttp interceptor that records every call passing through it as a NetworkRequest and hands
 * it to the session store, but only while the SDK is enabled. intercept() notes the start time,
 * lets the chain proceed, and then builds the record from the request and the response. If
 * proceeding throws instead, it builds the record with no response, a status such as "t/o" or
 * "err", and an error message in place of the response body, records it, and rethrows the same
 * exception. On a generic IOException, connectivity checks pick the message. A call that is not
 * canceled but has no Wi-Fi or cellular transport reads "No network connection.", and one whose
 * DNS socket probe fails reads "No internet available.".
 */
package com.syvinor.shake.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

import androidx.annotation.Keep;

import com.syvinor.shake.internal.ShakeSettings;
import com.syvinor.shake.internal.ShakeState;
import com.syvinor.shake.internal.NetworkRequestLogger;
import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.utils.DateUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.NetworkUtils;
import com.syvinor.shake.internal.utils.TextDetector;
import com.syvinor.shake.internal.ServiceRegistry;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Records network requests made through OkHttp.
 */
@Keep
public class ShakeNetworkInterceptor implements Interceptor {

    /**
     * Only an encoding other than identity or gzip counts as unknown, compared case-insensitively.
     * A missing header gives false; "br" gives true.
     */
    private boolean bodyHasUnknownEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity")
                && !contentEncoding.equalsIgnoreCase("gzip");
    }

    /**
     * When a response exists, its numeric code wins over the statusCode argument (404 becomes
     * "404"), and the body is read from the response rather than taken from error. Without a
     * response, both arguments are used as given.
     */
    private NetworkRequest generateNetworkRequest(
            Request request,
            Response response,
            String timestamp,
            long startTime,
            String statusCode,
            String error) throws EOFException {
        String method = request.method();
        String statusCodeString = statusCode;
        if (response != null) {
            statusCodeString = String.valueOf(response.code());
        } else if ("".equals(statusCodeString)) {
            statusCodeString = "";
        }

        String url = request.url().toString();

        String requestBody = stringifyRequestBody(request);
        Map<String, String> requestHeaders = NetworkUtils.flattenHeaders(request.headers().toMultimap());

        String responseBody = error;
        if (response != null)
            responseBody = stringifyResponseBody(response);
        else if ("".equals(responseBody))
            responseBody = "";

        Map<String, String> responseHeaders = new HashMap<>();
        if (response != null) {
            responseHeaders = NetworkUtils.flattenHeaders(response.headers().toMultimap());
        }

        // Measured after both bodies are stringified, so the duration includes the time spent
        // reading and copying them.
        long duration = System.currentTimeMillis() - startTime;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.setMethod(method);
        networkRequest.setStatusCode(statusCodeString);
        networkRequest.setUrl(url);
        networkRequest.setRequestBody(requestBody);
        networkRequest.setRequestHeaders(requestHeaders);
        networkRequest.setResponseBody(responseBody);
        networkRequest.setResponseHeaders(responseHeaders);
        networkRequest.setTimestamp(timestamp);
        networkRequest.setDuration(duration);

        return networkRequest;
    }

    /**
     * If no session store is registered, the record is dropped without any error.
     */
    private void insertNetworkRequest(NetworkRequest networkRequest) {
        NetworkRequestLogger requestLogger = ServiceRegistry.getSessionStore();
        if (requestLogger != null) {
            requestLogger.logRequest(networkRequest);
        }
    }

    /**
     * Returns false when no application is registered, because the system ConnectivityManager
     * cannot be reached without it.
     */
    private Boolean isConnectionOn() {
        if (ShakeState.getApplication() == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)ShakeState.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Only Wi-Fi or cellular transports count. An active network with some other transport
        // alone, or with no capabilities, gives false.
        return networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
    }

    private Boolean isInternetAvailable() {
        try {
            String timeoutInMs = "1500";
            int portNumber = 53;

            SocketAddress socketAddress = new InetSocketAddress("8.8.8.8", portNumber);

            Socket socket = new Socket();
            int timeout = Integer.parseInt(timeoutInMs);

            socket.connect(socketAddress, timeout);
            socket.close();

            return true;
        } catch (IOException e) {
            Log.d("OkHttp", String.valueOf(e.getLocalizedMessage()));
            return false;
        }
    }


    /**
     * Missing feature flags are treated as disabled, so calls pass through unrecorded.
     */
    private boolean isShakeEnabled() {
        ShakeSettings featureFlags = ServiceRegistry.getFeatureFlags();
        return featureFlags != null && featureFlags.isSdkEnabled();
    }

    /**
     * Returns "" when there is no body, "UNKNOWN ENCODING" for an unrecognized Content-Encoding,
     * and "BINARY DATA" when the copied bytes are not printable. Otherwise it decodes the bytes
     * with the content type's charset, defaulting to UTF-8.
     */
    private String stringifyRequestBody(Request request) throws EOFException {
        RequestBody requestBody = request.body();
        String bodyString = "";
        Charset charset = StandardCharsets.UTF_8;
        if (requestBody != null) {
            if (bodyHasUnknownEncoding(request.headers())) {
                bodyString = "UNKNOWN ENCODING";
            } else {
                Buffer buffer = new Buffer();
                try {
                    // A write failure is only printed, and the method continues with whatever
                    // bytes reached the buffer.
                    requestBody.writeTo(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(charset);
                }

                boolean isBuffPrintable = TextDetector.isPrintableBuffer(buffer);

                if (isBuffPrintable && charset != null) {
                    bodyString = buffer.readString(charset);
                } else {
                    bodyString = "BINARY DATA";
                }
            }
        }
        return bodyString;
    }

    private String stringifyResponseBody(Response response) {
        String responseBodyString = "";
        if (response.body() != null) {
            try {
                // peekBody copies the body without consuming it, so the caller can still read the
                // returned response; the whole body is copied into memory.
                responseBodyString = response.peekBody(Long.MAX_VALUE).string();
            } catch (IOException e) {
                Logger.logErrorWithThrowable("Failed retrieving response body", e);
            }
        }
        return responseBodyString;
    }

    /**
     * Each catch logs, builds a record with a null response, stores it, and rethrows the original
     * exception, so callers see the same failure as without the interceptor.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (!isShakeEnabled()) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        // Captured before proceeding, so the timestamp and duration cover the whole call,
        // including any later interceptors.
        String timestamp = DateUtils.currentTimestamp();
        long startTime = System.currentTimeMillis();

        Response response;
        try {
            response = chain.proceed(request);
        } catch (NoSuchElementException e) {
            Logger.logErrorWithThrowable("Network request error", e);
            NetworkRequest networkRequest = generateNetworkRequest(request, null, timestamp, startTime, "t/o", "No route available.");
            insertNetworkRequest(networkRequest);
            throw e;
        } catch (SocketTimeoutException e) {
            Logger.logErrorWithThrowable("Network request error", e);
            NetworkRequest networkRequest = generateNetworkRequest(request, null, timestamp, startTime, "t/o", "The request timed out.");
            insertNetworkRequest(networkRequest);
            throw e;
        } catch (InterruptedIOException e) {
            Logger.logErrorWithThrowable("Network request error", e);
            NetworkRequest networkRequest = generateNetworkRequest(request, null, timestamp, startTime, "t/o", "The request was interrupted.");
            insertNetworkRequest(networkRequest);
            throw e;
        } catch (IOException e) {
            Logger.logErrorWithThrowable("Network request error", e);
            NetworkRequest networkRequest;

            // Cancellation is checked first, so a canceled call never triggers the connectivity
            // checks or the socket probe.
            if (chain.call().isCanceled()) {
                networkRequest = generateNetworkRequest(request, null, timestamp, startTime, "err", "The request was canceled.");
            } else {
                if (isConnectionOn()) {
                    if (!isInternetAvailable()) {
                        networkRequest = generateNetworkRequest(request, null, timestamp, startTime, "err", "No internet available.");
                    } else {
                        networkRequest = generateNetworkRequest(request, null, timestamp, startTime, "err", String.valueOf(e.getLocalizedMessage()));
                    }
                } else {
                    networkRequest = generateNetworkRequest(request, null, timestamp, startTime, "err", "No network connection.");
                }
            }

            insertNetworkRequest(networkRequest);
            throw e;
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Network request error", e);
            NetworkRequest networkRequest = generateNetworkRequest(request, null, timestamp, startTime, "t/o", String.valueOf(e.getLocalizedMessage()));
            insertNetworkRequest(networkRequest);
            throw e;
        }

        // On success, the empty strings are ignored because the response supplies both the status
        // code and the body.
        NetworkRequest networkRequest = generateNetworkRequest(request, response, timestamp, startTime, "", "");
        insertNetworkRequest(networkRequest);

        return response;
    }
}
