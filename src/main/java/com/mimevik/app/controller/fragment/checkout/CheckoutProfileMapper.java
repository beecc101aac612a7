/*
 * Gathers thirteen single-value conversions behind one androidx Function. They cover checkout
 * promo codes, billing addresses, home, search results, personal details, more-tab links,
 * penalties, onboarding and profile badges. Each instance fixes a selector at construction, and
 * apply uses it to pick a static helper and cast the input to that helper's parameter type.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameViewModel;
import com.mimevik.app.model.InstructorModel;
import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

import java.util.List;

public final class CheckoutProfileMapper implements androidx.arch.core.util.Function {
    public final int selector;

    public CheckoutProfileMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(Object obj) {
        // Selectors 0 to 11 each choose one helper, and any other value, such as 12 or a negative
        // number, falls to the badge mapping, which expects a List. Input types vary by branch: a
        // String for 0 and 9, an Integer for 1, 5 and 6, a Boolean for 2, a MembershipModel for 3,
        // an InstructorModel for 4, a LocationFilter for 7, and a UserModel for 8, 10 and 11. A
        // mismatch throws ClassCastException.
        switch (this.selector) {
            case 0:
                return CheckoutFragmentViewModel.toPromoCodeFieldEnabled((String) obj);
            case 1:
                return CheckoutFragmentViewModel.toRemovePromoCodeButtonVisibility((Integer) obj);
            case 2:
                return CreateUpdateBillingAddressViewModel.toDeleteButtonVisibility((Boolean) obj);
            case 3:
                return HomeTabMainViewModel.hasVodAccess((MembershipModel) obj);
            case 4:
                return HomeTabMainViewModel.toInstructorPlaceholderVisibility((InstructorModel) obj);
            case 5:
                return HomeTabSearchResultPagerViewModel.toFullScreenLoader((Integer) obj);
            case 6:
                return HomeTabSearchResultViewModel.mapResultCountToVisibility((Integer) obj);
            case 7:
                return HomeTabSearchResultViewModel.mapLocationFilterToSelection((HomeTabSearchResultViewModel.LocationFilter) obj);
            case 8:
                return MoreTabPersonalDetailsViewModel.emailText((UserModel) obj);
            case 9:
                return MoreTabMainViewModel.toTAndcsVisibility((String) obj);
            case 10:
                return MoreTabPenaltyViewModel.daysRemainingContainerVisibility((UserModel) obj);
            case 11:
                return UserOnboardingNameViewModel.mapUserToName((UserModel) obj);
            default:
                return ProfileHeaderViewModel.mapListToBadges((List) obj);
        }
    }
}
