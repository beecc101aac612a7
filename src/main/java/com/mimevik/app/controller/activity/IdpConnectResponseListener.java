/*
 * Volley success callback for an IdP connect request; it casts the response to IdpConnectResponse,
 * so any other type throws ClassCastException.
 */
package com.mimevik.app.controller.activity;

import com.android.volley.Response;
import com.mimevik.app.model.responses.idp.IdpConnectResponse;

public final class IdpConnectResponseListener implements Response.Listener {

    @Override
    public final void onResponse(Object response) {
        IdpConnectResponse response1 = (IdpConnectResponse) response;
        int flags = ParentAppCompatActivity.defaultFlag;
    }

}
