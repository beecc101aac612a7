/*
 * Bundles nine input-to-value conversions behind one androidx Function and picks one by the
 * selector fixed at construction. It holds no context, so every branch depends on the input alone.
 * Most branches forward to a static helper on a screen's view model; the last reads the membership
 * straight off a UserModel.
 */
package com.mimevik.app.controller.fragment.auth.verifyemail;

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel;
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;

public final class VerifyEmailValueMapper implements androidx.arch.core.util.Function {
    public final int selector;

    public VerifyEmailValueMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(Object obj) {
        // Selectors 0 to 7 each pick one helper, and every other value, including negatives,
        // reaches the default branch. Each cast must match what the source emits: for example,
        // selector 3 expects an Integer, and a mismatch throws ClassCastException.
        switch (this.selector) {
            case 0:
                return AuthVerifyEmailViewModel.mapCountdownToState((Long) obj);
            case 1:
                return CheckoutFragmentViewModel.mapSummaryTotal((CheckoutSummaryResponse) obj);
            case 2:
                return CreateUpdateBillingAddressViewModel.isPostalCodeOptionalCountry((String) obj);
            case 3:
                return HomeTabSearchResultPagerViewModel.toResultsVisibility((Integer) obj);
            case 4:
                return HomeTabSearchResultViewModel.topicContainerVisibility((HomeTabSearchResultViewModel.TopicFilter) obj);
            case 5:
                return HomeTabSearchResultViewModel.locationClubIconVisibility((HomeTabSearchResultViewModel.LocationFilter) obj);
            case 6:
                return MoreTabPersonalDetailsViewModel.mapUserToFirstName((UserModel) obj);
            case 7:
                return MoreTabPenaltyViewModel.getClassList((UserModel) obj);
            default:
                UserModel userModel = (UserModel) obj;
                // A null user maps to null instead of throwing, so an unset user gives no
                // membership downstream.
                if (userModel != null) {
                    return userModel.getMembership();
                }
                return null;
        }
    }
}
