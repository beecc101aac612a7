/*
 * Forwards every Volley request error to a static CheckoutFragmentViewModel handler; it keeps no
 * state of its own.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class CheckoutErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        CheckoutFragmentViewModel.onRequestError(volleyError);
    }
}
