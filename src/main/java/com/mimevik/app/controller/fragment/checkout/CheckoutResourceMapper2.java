/*
 * Maps LiveData values to display values that need Android Resources. It holds the Resources given
 * at construction and passes them to each static mapper.
 */
package com.mimevik.app.controller.fragment.checkout;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabmore.referfriend.MoreTabReferAFriendViewModel;
import com.mimevik.app.model.BillingAddressModel;
import androidx.arch.core.util.Function;

public final class CheckoutResourceMapper2 implements Function {
	public final int kind;
	public final Resources resources;

	public CheckoutResourceMapper2(Resources resources, int kind) {
		this.kind = kind;
		this.resources = resources;
	}

	@Override
	public final Object apply(Object input) {
		int kind = this.kind;
		Resources resources = this.resources;

		// Kind 0 formats a BillingAddressModel, and any other kind builds refer-a-friend rules
		// from a String, so the value type of the source must match the kind.
		switch (kind) {
			case 0: {
				BillingAddressModel address = (BillingAddressModel) input;
				return CheckoutFragmentViewModel.formatBillingAddress(resources, address);
			}
			default: {
				String rules = (String) input;
				return MoreTabReferAFriendViewModel.createReferRules(resources, rules);
			}
		}
	}
}
