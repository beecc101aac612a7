/*
 * Volley error callback that logs a failure through LogManager as an error tagged HomeActivity. It
 * passes false for the flag argument and an empty attribute map.
 */
package com.mimevik.app.controller.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.manager.LogManager;

import java.util.Collections;

public final class HomeTokenErrorListener implements Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        int flags = HomeActivity.defaultFlag;
        boolean datadogEnabled = LogManager.INSTANCE.getDatadogEnabled();
        String str = "Error updating Firebase Token";
        String message = volleyError.getMessage();
        // Falls back to the fixed text when the Volley error has no message, so the logged text is
        // never null.
        if (message != null) {
            str = message;
        }
        LogManager.INSTANCE.error("HomeActivity", str, false, Collections.emptyMap());
    }

}
