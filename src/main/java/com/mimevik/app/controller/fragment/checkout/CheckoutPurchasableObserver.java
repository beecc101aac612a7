/*
 * Relays LiveData changes to CheckoutFragmentViewModel handlers along with the MergeableLiveData
 * it holds. The branch is chosen by the order of the constructor arguments, not by an explicit
 * kind: (liveData, viewModel) sets kind 0 and (viewModel, liveData) sets kind 1, so swapping the
 * arguments changes the behaviour.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.interfaces.Purchasable;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class CheckoutPurchasableObserver implements Observer {
	public final MergeableLiveData liveData;
	public final int kind;
	public final CheckoutFragmentViewModel viewModel;

	public CheckoutPurchasableObserver(MergeableLiveData liveData, CheckoutFragmentViewModel viewModel) {
		this.kind = 0;
		this.liveData = liveData;
		this.viewModel = viewModel;
	}

	public CheckoutPurchasableObserver(CheckoutFragmentViewModel viewModel, MergeableLiveData liveData) {
		this.kind = 1;
		this.viewModel = viewModel;
		this.liveData = liveData;
	}

	@Override
	public final void onChanged(Object object) {
		int kind = this.kind;
		MergeableLiveData liveData = this.liveData;
		CheckoutFragmentViewModel viewModel = this.viewModel;

		// Kind 0 hands a Purchasable to onPurchasableChanged, and kind 1 hands a Boolean to
		// onCheckedChanged.
		switch (kind) {
			case 0: {
				Purchasable purchasable = (Purchasable) object;
				CheckoutFragmentViewModel.onPurchasableChanged(liveData, viewModel, purchasable);
				return;
			}
			default: {
				Boolean checked = (Boolean) object;
				CheckoutFragmentViewModel.onCheckedChanged(viewModel, liveData, checked);
				return;
			}
		}
	}
}
