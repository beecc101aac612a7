/*
 * Serves two roles through one stored selector. As a Function, apply maps an observed value, cast
 * to the type each case needs, into visibility, text or a mapped model through a static helper,
 * without any Resources. As a ComponentFactory, create builds a component from the container. A
 * given instance is normally used for only one role, so the selector value must fit that role.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup;

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.model.ClubModel;
import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

import java.util.Calendar;
import java.util.List;

/**
 * One selector drives both interfaces. apply has cases 0 to 9 plus a default, while create only tells 0
 * apart from every other value.
 */
public final class AuthSignInSignUpMapper implements androidx.arch.core.util.Function, ComponentFactory {

    /**
     * Read by both apply and create, and each one gives it its own meaning.
     */
    public final int selector;

    public AuthSignInSignUpMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public Object apply(Object input) {
        switch (selector) {
            // Taken for any selector outside 0 to 9, for example 10. It reads the referral code
            // directly rather than through a helper.
            default:
                MembershipModel membershipModel = (MembershipModel) input;
                // A null membership maps to null rather than throwing.
                return membershipModel != null ? membershipModel.getReferralCode() : null;
            case 9:
                return MoreTabPenaltyViewModel.daysRemainingContainerVisibility((UserModel) input);
            case 8:
                return MoreTabMainViewModel.toPenaltyVisibility((Boolean) input);
            case 7:
                return MoreTabPersonalDetailsViewModel.userName((UserModel) input);
            case 6:
                return MoreTabPersonalDetailsViewModel.scpwdNumberText((UserModel) input);
            case 5:
                return MoreTabPaymentMethodsViewModel.toButtonVisibility((List) input);
            case 4:
                return HomeTabSearchResultViewModel.timeFilterTypeface((Calendar) input);
            case 3:
                return HomeTabMainViewModel.toMarketplaceSectionVisibility((List) input);
            case 2:
                return HomeTabMainViewModel.toClubViewVisibility((ClubModel) input);
            case 1:
                return CheckoutFragmentViewModel.mapCheckoutSummary((CheckoutSummaryResponse) input);
            case 0:
                return AuthEntryChoiceViewModel.createFacebookVisibility((Boolean) input);
        }
    }

    @Override
    public Object create(ComponentContainer container) {
        // Selector 0 builds the installations API and any other selector the user-agent publisher,
        // each through the factory that its library registers.
        switch (selector) {
            case 0:
                // A new registrar is made on every call, and get(0) takes whatever component it
                // lists first.
                return new FirebaseInstallationsRegistrar().getComponents().get(0).getFactory().create(container);
            default:
                return DefaultUserAgentPublisher.component().getFactory().create(container);
        }
    }
}
