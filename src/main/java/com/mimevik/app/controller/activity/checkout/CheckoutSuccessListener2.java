/*
 * Volley success callback that casts the response to ApiResponse and passes it to the checkout
 * view model's unreserve handler.
 */
package com.mimevik.app.controller.activity.checkout;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

public final class CheckoutSuccessListener2 implements Response.Listener {

    @Override
    public final void onResponse(Object response) {
        CheckoutActivityViewModel.onUnreserveResponse((ApiResponse) response);
    }

}
