/*
 * Volley success listener that holds a view model and a payment method id, and on each response
 * hands both, with the response cast to ApiResponse, to
 * MoreTabPaymentMethodsViewModel.onDeleteSuccess.
 */
package com.mimevik.app.controller.fragment.tabmore.account.paymentmethod;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

public final class PaymentMethodResponseListener implements Response.Listener {
    public final MoreTabPaymentMethodsViewModel viewModel;
    public final String methodId;

    public PaymentMethodResponseListener(MoreTabPaymentMethodsViewModel viewModel, String methodId) {
        this.viewModel = viewModel;
        this.methodId = methodId;
    }

    @Override
    public final void onResponse(Object response) {
        MoreTabPaymentMethodsViewModel.onDeleteSuccess(viewModel, methodId, (ApiResponse) response);
    }
}
