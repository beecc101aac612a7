/*
 * Shrinks captured request and response bodies before storage: each body is cut to a fixed maximum
 * length and then, if it is not printable text, replaced by the words Binary data. processRequest
 * is the only public entry point and runs the four steps on the same request object; null bodies
 * are left untouched.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.utils.StringUtils;
import com.syvinor.shake.internal.utils.TextDetector;

public class NetworkBodyProcessor {

    private void replaceRequestBinary(NetworkRequest request) {
        String body = request.getRequestBody();
        if (body == null) {
            return;
        }

        if (!TextDetector.isPrintableString(body)) {
            request.setRequestBody("Binary data");
        }
    }

    private void truncateRequestBody(NetworkRequest request) {
        String body = request.getRequestBody();
        if (body == null) {
            return;
        }

        // 100 * 1024 = 102400, passed to StringUtils.truncate as the limit.
        int maxLength = 100 * 1024;
        request.setRequestBody(StringUtils.truncate(body, maxLength));
    }

    private void replaceResponseBinary(NetworkRequest request) {
        String body = request.getResponseBody();
        if (body == null) {
            return;
        }

        if (!TextDetector.isPrintableString(body)) {
            request.setResponseBody("Binary data");
        }
    }

    private void truncateResponseBody(NetworkRequest request) {
        String body = request.getResponseBody();
        if (body == null) {
            return;
        }

        int maxLength = 100 * 1024;
        request.setResponseBody(StringUtils.truncate(body, maxLength));
    }

    /**
     * Truncation runs before the printable check, so TextDetector only scans the already truncated
     * text; a binary body ends up as Binary data either way.
     */
    public void processRequest(NetworkRequest request) {
        truncateRequestBody(request);
        truncateResponseBody(request);
        replaceRequestBinary(request);
        replaceResponseBinary(request);
    }
}
