/*
 * Volley error callback that hands every error straight to the checkout view model's
 * unreserve-error handler and does nothing else.
 */
package com.mimevik.app.controller.activity.checkout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class CheckoutErrorListener2 implements Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        CheckoutActivityViewModel.onUnreserveError(volleyError);
    }

}
