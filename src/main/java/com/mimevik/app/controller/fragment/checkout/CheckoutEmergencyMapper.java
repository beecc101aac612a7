/*
 * Acts as a context-free androidx Function that turns one input value into a display value for
 * checkout, billing, home, account, more-tab and onboarding screens. The selector chosen at
 * construction decides which of ten static view-model helpers runs, and the input is cast to the
 * type that helper takes.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.MoreTabAccountViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;

import java.util.Calendar;
import java.util.List;

public final class CheckoutEmergencyMapper implements androidx.arch.core.util.Function {
    public final int selector;

    public CheckoutEmergencyMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(Object obj) {
        // Each selector from 0 to 8 maps to a fixed helper, and every other selector, negative
        // ones included, falls to the emergency-contact mapping. The caller must feed a value of
        // the branch's type: for instance, selector 2 needs a List and selector 5 a Boolean. A
        // mismatch throws ClassCastException at the cast.
        switch (this.selector) {
            case 0:
                return CheckoutFragmentViewModel.mapSummaryToTax((CheckoutSummaryResponse) obj);
            case 1:
                return CreateUpdateBillingAddressViewModel.isStateOptionalCountry((String) obj);
            case 2:
                return HomeTabMainViewModel.toMarketplaceSectionVisibility((List) obj);
            case 3:
                return HomeTabSearchResultViewModel.mapTopicFilterToSelection((HomeTabSearchResultViewModel.TopicFilter) obj);
            case 4:
                return HomeTabSearchResultViewModel.mapDateToVisibility((Calendar) obj);
            case 5:
                return MoreTabAccountViewModel.toChangePasswordVisibility((Boolean) obj);
            case 6:
                return MoreTabPersonalDetailsViewModel.mapUserToPhone((UserModel) obj);
            case 7:
                return MoreTabPersonalDetailsViewModel.mapUserToDateOfBirth((UserModel) obj);
            case 8:
                return MoreTabMainViewModel.toHealthPolicyVisibility((String) obj);
            default:
                return UserOnboardingEmergencyViewModel.mapUserToEmergencyContact((UserModel) obj);
        }
    }
}
