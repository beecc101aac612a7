/*
 * Logs a failed topics request to the Android info log under a webview fetch error tag, without
 * retrying or rethrowing.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class FetchTopicsErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.i("Webview - fetchTopics API Error", error.toString());
    }
}
