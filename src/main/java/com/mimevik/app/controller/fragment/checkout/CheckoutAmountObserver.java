/*
 * Routes LiveData updates on the checkout screen to static handlers in CheckoutFragmentViewModel,
 * together with the MergeableLiveData passed in. The order of the constructor arguments picks the
 * handler: (liveData, viewModel) gives kind 0 and sends Double amounts to onAmountChanged, while
 * (viewModel, liveData) gives kind 1 and sends Integer values to onLoaderChangedForPromoCode.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class CheckoutAmountObserver implements Observer {
	public final MergeableLiveData liveData;
	public final int kind;
	public final CheckoutFragmentViewModel viewModel;

	public CheckoutAmountObserver(CheckoutFragmentViewModel viewModel, MergeableLiveData liveData) {
		this.kind = 1;
		this.viewModel = viewModel;
		this.liveData = liveData;
	}

	@Override
	public final void onChanged(Object object) {
		int kind = this.kind;
		MergeableLiveData liveData = this.liveData;
		CheckoutFragmentViewModel viewModel = this.viewModel;

		// A value of the wrong type fails at the cast with ClassCastException before any handler
		// runs.
		switch (kind) {
			case 0: {
				Double amount = (Double) object;
				CheckoutFragmentViewModel.onAmountChanged(viewModel, liveData, amount);
				return;
			}
			default: {
				Integer days = (Integer) object;
				CheckoutFragmentViewModel.onLoaderChangedForPromoCode(viewModel, liveData, days);
				return;
			}
		}
	}

	public CheckoutAmountObserver(MergeableLiveData liveData, CheckoutFragmentViewModel viewModel) {
		this.kind = 0;
		this.liveData = liveData;
		this.viewModel = viewModel;
	}
}
