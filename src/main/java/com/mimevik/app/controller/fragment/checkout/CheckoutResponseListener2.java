/*
 * Adapts a Volley Response.Listener to CheckoutFragmentViewModel.onCheckoutResponse by casting
 * each delivered response to ApiResponse; a response of another type throws ClassCastException.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

public final class CheckoutResponseListener2 implements Response.Listener {
	public final CheckoutFragmentViewModel viewModel;

	public CheckoutResponseListener2(CheckoutFragmentViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public final void onResponse(Object response) {
		CheckoutFragmentViewModel.onCheckoutResponse(viewModel, (ApiResponse) response);
	}
}
