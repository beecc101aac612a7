/*
 * Volley success listener whose onResponse accepts any response object, including null, and takes
 * no action.
 */
package com.mimevik.app.manager;

import com.android.volley.Response;

public final class EmptyApiResponseListener implements Response.Listener {
    @Override
    public final void onResponse(Object response) {
        // The response is ignored
    }
}
