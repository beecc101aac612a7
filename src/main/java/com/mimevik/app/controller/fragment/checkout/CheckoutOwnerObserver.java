/*
 * Relays LiveData changes to CheckoutFragmentViewModel handlers, passing the MediatorLiveData
 * owner as the first argument. Kind 0 expects a Purchasable for onPurchasableChanged, and every
 * other kind expects a String for onTextUpdated. A value of another type throws ClassCastException
 * at the cast.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import com.mimevik.app.model.interfaces.Purchasable;

public final class CheckoutOwnerObserver implements Observer {
	public final MediatorLiveData owner;
	public final int kind;
	public final CheckoutFragmentViewModel viewModel;

	public CheckoutOwnerObserver(MediatorLiveData owner, CheckoutFragmentViewModel viewModel, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.viewModel = viewModel;
	}

	@Override
	public final void onChanged(Object object) {
		int kind = this.kind;
		MediatorLiveData owner = this.owner;
		CheckoutFragmentViewModel viewModel = this.viewModel;

		switch (kind) {
			case 0: {
				Purchasable purchasable = (Purchasable) object;
				CheckoutFragmentViewModel.onPurchasableChanged(owner, viewModel, purchasable);
				return;
			}
			default: {
				String text = (String) object;
				CheckoutFragmentViewModel.onTextUpdated(owner, viewModel, text);
				return;
			}
		}
	}
}
