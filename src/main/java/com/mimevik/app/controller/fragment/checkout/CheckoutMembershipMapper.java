/*
 * Maps checkout and user values for LiveData and also builds Firebase components, and both roles
 * branch on the kind fixed at construction. apply sends the cast input to a static view-model
 * mapper, with kinds above 3 reading the membership directly. create delegates to a registrar, and
 * any kind but 0 takes the dynamic-links one.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.other.brirenex.ParentBrireNexViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinkRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import androidx.arch.core.util.Function;

public final class CheckoutMembershipMapper implements Function, ComponentFactory {
	public final int kind;

	public CheckoutMembershipMapper(int kind) {
		this.kind = kind;
	}

	@Override
	public Object apply(Object input) {
		switch (kind) {
			case 0: {
				CheckoutSummaryResponse summary = (CheckoutSummaryResponse) input;
				return CheckoutFragmentViewModel.mapSummary(summary);
			}
			case 1: {
				String planId = (String) input;
				return CheckoutFragmentViewModel.toCurrentPromoCodeLayoutVisibility(planId);
			}
			case 2: {
				UserModel user = (UserModel) input;
				return ParentBrireNexViewModel.membershipFromUser(user);
			}
			case 3: {
				UserModel user = (UserModel) input;
				return HomeTabMainViewModel.toMembership(user);
			}
			default: {
				UserModel user = (UserModel) input;
				// Unlike the other user cases, this branch checks for null itself and yields null
				// instead of calling getMembership.
				return user != null ? user.getMembership() : null;
			}
		}
	}

	@Override
	public Object create(ComponentContainer container) {
		switch (kind) {
			// Each call builds a fresh registrar and uses only the factory of the first component
			// in its list.
			case 0: return new AbtRegistrar().getComponents().get(0).getFactory().create(container);

			default: return new FirebaseDynamicLinkRegistrar().getComponents().get(0).getFactory().create(container);
		}
	}
}
