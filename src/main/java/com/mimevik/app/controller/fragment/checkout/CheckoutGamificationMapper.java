/*
 * Packs nine single-input conversions into one androidx Function, so checkout, billing, search,
 * more-tab, penalty, onboarding and profile-header screens can reuse the same class with a
 * different selector. The constructor fixes the selector, and each apply call reads it to choose
 * the static helper. The input is cast to that helper's parameter type.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.controller.fragment.useronboarding.dateofbirth.UserOnboardingDateOfBirthViewModel;
import com.mimevik.app.model.GamificationModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

import java.util.List;

public final class CheckoutGamificationMapper implements androidx.arch.core.util.Function {
    public final int selector;

    public CheckoutGamificationMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(Object obj) {
        // Inputs differ by branch: a CheckoutSummaryResponse for 0, a String for 1 and 5, a
        // Boolean for 2, an Integer for 3 and 4, a List for 6, a UserModel for 7, and a
        // GamificationModel for every other selector. Feeding any other type throws
        // ClassCastException.
        switch (this.selector) {
            case 0:
                return CheckoutFragmentViewModel.mapSummaryToDiscount((CheckoutSummaryResponse) obj);
            case 1:
                return CheckoutFragmentViewModel.toPromoCodeFieldMessageVisibility((String) obj);
            case 2:
                return CreateUpdateBillingAddressViewModel.toStateFieldVisibility((Boolean) obj);
            case 3:
                return HomeTabSearchResultPagerViewModel.toPaginationLoader((Integer) obj);
            case 4:
                return HomeTabSearchResultViewModel.mapResultCountToText((Integer) obj);
            case 5:
                return MoreTabMainViewModel.toFaqVisibility((String) obj);
            case 6:
                return MoreTabPenaltyViewModel.classesContainerVisibility((List) obj);
            case 7:
                return UserOnboardingDateOfBirthViewModel.mapUserToDateOfBirth((UserModel) obj);
            default:
                return ProfileHeaderViewModel.mapGamificationToLevel((GamificationModel) obj);
        }
    }
}
