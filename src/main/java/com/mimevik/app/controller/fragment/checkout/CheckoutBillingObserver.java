/*
 * Forwards LiveData changes to CheckoutFragmentViewModel handlers. The caller picks the branch
 * through the kind argument and supplies the MergeableLiveData that the handler receives.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.BillingAddressModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class CheckoutBillingObserver implements Observer {
	public final MergeableLiveData liveData;
	public final int kind;
	public final CheckoutFragmentViewModel viewModel;

	public CheckoutBillingObserver(int kind, CheckoutFragmentViewModel viewModel, MergeableLiveData liveData) {
		this.kind = kind;
		this.viewModel = viewModel;
		this.liveData = liveData;
	}

	@Override
	public final void onChanged(Object object) {
		int kind = this.kind;
		CheckoutFragmentViewModel viewModel = this.viewModel;
		MergeableLiveData liveData = this.liveData;

		// Kind 0 expects Double values for onAmountChanged, and every other kind expects a
		// BillingAddressModel for onBillingAddressChanged; a value of the wrong type throws
		// ClassCastException at the cast.
		switch (kind) {
			case 0: {
				Double amount = (Double) object;
				CheckoutFragmentViewModel.onAmountChanged(viewModel, liveData, amount);
				return;
			}
			default: {
				BillingAddressModel address = (BillingAddressModel) object;
				CheckoutFragmentViewModel.onBillingAddressChanged(viewModel, liveData, address);
				return;
			}
		}
	}
}
