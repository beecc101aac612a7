/*
 * Hands every successful Volley response, cast to ApiResponse, to a static
 * CheckoutFragmentViewModel handler; it keeps no state of its own.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

public final class CheckoutSuccessListener implements Response.Listener {
    @Override
    public final void onResponse(Object obj) {
        CheckoutFragmentViewModel.onRequestResponse((ApiResponse) obj);
    }
}
