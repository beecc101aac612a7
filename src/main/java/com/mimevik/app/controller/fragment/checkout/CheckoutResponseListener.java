/*
 * Delivers a successful purchase response from Volley to the checkout view model, together with
 * the key string and application captured at construction. All three captured values are final, so
 * a different key needs a new listener.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.android.volley.Response;
import com.mimevik.app.ApplicationClass;
import com.mimevik.app.model.responses.ApiResponse;

public final class CheckoutResponseListener implements Response.Listener {
    public final CheckoutFragmentViewModel viewModel;
    public final String key;
    public final ApplicationClass application;

    public CheckoutResponseListener(CheckoutFragmentViewModel viewModel, String str, ApplicationClass applicationClass) {
        this.viewModel = viewModel;
        this.key = str;
        this.application = applicationClass;
    }

    @Override
    public final void onResponse(Object obj) {
        CheckoutFragmentViewModel.onPurchaseResponse(this.viewModel, this.key, this.application, (ApiResponse) obj);
    }
}
