/*
 * Gathers LiveData mapping functions for the checkout, home, more-tab and onboarding screens into
 * one Function class, where the kind fixed at construction picks the static mapper that apply
 * calls. Each branch casts the input to that mapper's parameter type and returns its result as is,
 * so a source whose values do not match the kind fails with ClassCastException.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyViewModel;
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameViewModel;
import com.mimevik.app.model.InstructorModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.interfaces.Purchasable;
import androidx.arch.core.util.Function;

import java.util.List;

public final class CheckoutValueMapper implements Function {
	public final int kind;

	public CheckoutValueMapper(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object apply(Object input) {
		// Kinds 0 to 9 name a mapper, and any other value falls to the phone check below.
		switch (kind) {
			case 0: {
				Purchasable item = (Purchasable) input;
				return CheckoutFragmentViewModel.toClassNameText(item);
			}
			case 1: {
				String planId = (String) input;
				return CheckoutFragmentViewModel.toAddPromoCodeButtonVisibility(planId);
			}
			case 2: {
				InstructorModel instructor = (InstructorModel) input;
				return HomeTabMainViewModel.toInstructorViewVisibility(instructor);
			}
			case 3: {
				// The list is raw, so element types are not checked here.
				List carousel = (List) input;
				return HomeTabMainViewModel.toCarouselVisibility(carousel);
			}
			case 4: {
				HomeTabSearchResultViewModel.TopicFilter topicFilter = (HomeTabSearchResultViewModel.TopicFilter) input;
				return HomeTabSearchResultViewModel.clearTopicButtonVisibility(topicFilter);
			}
			case 5: {
				UserModel user = (UserModel) input;
				return MoreTabPersonalDetailsViewModel.btnDeleteAvatarVisibilityFor(user);
			}
			case 6: {
				UserModel user = (UserModel) input;
				return MoreTabPersonalDetailsViewModel.emergencyPhoneText(user);
			}
			case 7: {
				String link = (String) input;
				return MoreTabMainViewModel.toPrivacyPolicyVisibility(link);
			}
			case 8: {
				UserModel user = (UserModel) input;
				return UserOnboardingEmergencyViewModel.emergencyPhoneOf(user);
			}
			case 9: {
				UserModel user = (UserModel) input;
				return UserOnboardingNameViewModel.extractFirstName(user);
			}
			default: {
				String phone = (String) input;
				// This branch yields a Boolean itself instead of delegating. It is true only for a
				// non-null string with at least one non-whitespace character, so a phone of three
				// spaces maps to false and "123" maps to true.
				return phone != null && !kotlin.text.StringsKt.isBlank(phone);
			}
		}
	}
}
