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

import de.t_2;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * One selector drives both interfaces. apply has cases 0 to 9 plus a default, while c only tells 0
 * apart from every other value.
 */
public final class AuthSignInSignUpMapper implements o.a_2, de.f {

    public final int selector;

    public AuthSignInSignUpMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public Object apply(Object input) {
        // Selectors below 0 or above 9 take the referral-code mapping.
        switch (selector) {
            default:
                MembershipModel membershipModel = (MembershipModel) input;
                // A null membership yields null instead of throwing. This is the only case in this
                // method that checks its input for null.
                return membershipModel != null ? membershipModel.getReferralCode() : null;
            case 9:
                return MoreTabPenaltyViewModel.daysRemainingVisibilityFor((UserModel) input);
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
    public Object c(t_2 container) {
        // Selector 0 delegates to FirebaseInstallationsRegistrar. Any other selector builds a new
        // wf.b_2 on every call, sharing one wf.c_2 across calls.
        switch (selector) {
            case 0:
                return FirebaseInstallationsRegistrar.a(container);
            default:
                {
                    Set versions = container.d(wf.d_2.class);
                    // Lazily creates the shared wf.c_2 instance.
                    wf.c_2 registry = wf.c_2.b;
                    // The unlocked read skips synchronization once the instance exists.
                    if (registry == null) {
                        synchronized (wf.c_2.class) {
                            // Read again under the class lock, so a thread that waited here reuses
                            // the instance another thread stored instead of replacing it.
                            registry = wf.c_2.b;
                            if (registry == null) {
                                registry = new wf.c_2();
                                wf.c_2.b = registry;
                            }
                        }
                    }
                    return new wf.b_2(versions, registry);
                }
        }
    }
}
