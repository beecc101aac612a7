/*
 * Gathers single-input mapping functions for LiveData transformations across the checkout, home
 * and more tabs into one Function class, with the constructor's kind choosing which static mapper
 * apply calls. Each case casts its input to the type that mapper takes and returns the mapper's
 * result unchanged, so the kind given at construction must match the value type of the source
 * LiveData.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.model.ClubModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import androidx.arch.core.util.Function;

import java.util.List;

public final class CheckoutDataMapper implements Function {
	/**
	 * Fixed at construction. Values 0 to 11 pick a named case, and any other value, negatives
	 * included, falls to the profile-header membership mapper.
	 */
	public final int kind;

	public CheckoutDataMapper(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object apply(Object input) {
		// A mismatch between kind and input type shows up here as ClassCastException, not when the
		// transformation is set up. A null input passes every cast and reaches the mapper as null.
		switch (kind) {
			case 0: {
				String planId = (String) input;
				return CheckoutFragmentViewModel.toAddPromoCodeButtonVisibility(planId);
			}
			case 1: {
				String planId = (String) input;
				return CheckoutFragmentViewModel.toCurrentPromoCodeLayoutVisibility(planId);
			}
			case 2: {
				CheckoutSummaryResponse summary = (CheckoutSummaryResponse) input;
				return CheckoutFragmentViewModel.mapSummaryTotal(summary);
			}
			case 3: {
				ClubModel data = (ClubModel) input;
				return HomeTabMainViewModel.toClubPlaceholderVisibility(data);
			}
			case 4: {
				List newsList = (List) input;
				return HomeTabMainViewModel.toNewsSectionVisibility(newsList);
			}
			case 5: {
				HomeTabSearchResultViewModel.LocationFilter locationFilter = (HomeTabSearchResultViewModel.LocationFilter) input;
				return HomeTabSearchResultViewModel.clearLocationButtonVisibility(locationFilter);
			}
			case 6: {
				// Cases 4 and 6 take raw Lists, so element types are not checked here and only the
				// mapper sees them.
				List addresses = (List) input;
				return MoreTabPaymentMethodsViewModel.toEmptyViewVisibility(addresses);
			}
			case 7: {
				UserModel user = (UserModel) input;
				return MoreTabPersonalDetailsViewModel.membershipIdText(user);
			}
			case 8: {
				UserModel user = (UserModel) input;
				return MoreTabPersonalDetailsViewModel.emailText(user);
			}
			case 9: {
				Boolean needsRegistration = (Boolean) input;
				return MoreTabMainViewModel.toMembershipVisibility(needsRegistration);
			}
			case 10: {
				UserModel user = (UserModel) input;
				return MoreTabMembershipViewModel.membershipOf(user);
			}
			case 11: {
				UserModel user = (UserModel) input;
				return MoreTabPenaltyViewModel.penaltyDaysLeft(user);
			}
			default: {
				UserModel user = (UserModel) input;
				return ProfileHeaderViewModel.membershipOf(user);
			}
		}
	}
}
