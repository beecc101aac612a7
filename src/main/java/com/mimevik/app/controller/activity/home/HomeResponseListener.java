/*
 * Volley success callback for the home screen; it only casts the response to ApiResponse, which
 * throws ClassCastException for any other type.
 */
package com.mimevik.app.controller.activity.home;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

public final class HomeResponseListener implements Response.Listener {

    @Override
    public final void onResponse(Object response) {
        ApiResponse response1 = (ApiResponse) response;
        int flags = HomeActivity.defaultFlag;
    }

}
