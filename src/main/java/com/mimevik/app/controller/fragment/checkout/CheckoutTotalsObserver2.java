/*
 * Forwards LiveData changes, along with the MergeableLiveData it was given, to
 * CheckoutFragmentViewModel handlers selected by the kind argument.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class CheckoutTotalsObserver2 implements Observer {
	public final MergeableLiveData liveData;
	public final int kind;
	public final CheckoutFragmentViewModel viewModel;

	public CheckoutTotalsObserver2(int kind, CheckoutFragmentViewModel viewModel, MergeableLiveData liveData) {
		this.kind = kind;
		this.viewModel = viewModel;
		this.liveData = liveData;
	}

	@Override
	public final void onChanged(Object object) {
		int kind = this.kind;
		CheckoutFragmentViewModel viewModel = this.viewModel;
		MergeableLiveData liveData = this.liveData;

		// Kind 0 sends Double amounts to onAmountChanged, and any other kind sends Integer values
		// to onQuantityChanged; a value of the wrong type throws ClassCastException at the cast.
		switch (kind) {
			case 0: {
				Double amount = (Double) object;
				CheckoutFragmentViewModel.onAmountChanged(viewModel, liveData, amount);
				return;
			}
			default: {
				Integer days = (Integer) object;
				CheckoutFragmentViewModel.onQuantityChanged(viewModel, liveData, days);
				return;
			}
		}
	}
}
