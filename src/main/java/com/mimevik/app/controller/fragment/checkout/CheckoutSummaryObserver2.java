/*
 * Forwards LiveData changes to CheckoutFragmentViewModel handlers together with the
 * MergeableLiveData supplied at construction, choosing the handler by the kind argument.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class CheckoutSummaryObserver2 implements Observer {
	public final MergeableLiveData liveData;
	public final int kind;
	public final CheckoutFragmentViewModel viewModel;

	public CheckoutSummaryObserver2(int kind, CheckoutFragmentViewModel viewModel, MergeableLiveData liveData) {
		this.kind = kind;
		this.viewModel = viewModel;
		this.liveData = liveData;
	}

	@Override
	public final void onChanged(Object object) {
		int kind = this.kind;
		CheckoutFragmentViewModel viewModel = this.viewModel;
		MergeableLiveData liveData = this.liveData;

		// Kind 0 expects Double amounts for onAmountChanged, and every other kind expects a
		// CheckoutSummaryResponse for onSummaryChanged. A null value passes either cast and
		// reaches the handler as null.
		switch (kind) {
			case 0: {
				Double amount = (Double) object;
				CheckoutFragmentViewModel.onAmountChanged(viewModel, liveData, amount);
				return;
			}
			default: {
				CheckoutSummaryResponse summary = (CheckoutSummaryResponse) object;
				CheckoutFragmentViewModel.onSummaryChanged(viewModel, liveData, summary);
				return;
			}
		}
	}
}
