package com.mimevik.app.controller.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.manager.LogManager;

public final class HomeTokenErrorListener implements Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        int flags = HomeActivity.DEFAULT_FLAG;
        boolean datadogEnabled = LogManager.datadogEnabled;
        // Falls back to this text when the Volley error carries no message.
        String str = "Error updating Firebase Token";
        String message = volleyError.getMessage();
        if (message != null) {
            str = message;
        }
        LogManager.error("HomeActivity", str, false, 12);
    }

}
