/*
 * Provides six context-free conversions for checkout, list, search-result and account screens
 * behind one androidx Function. The selector passed to the constructor decides which static helper
 * handles the input to apply. Inputs are cast to the helper's parameter type, so a selector must
 * only be paired with a source that emits that type.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;

public final class CheckoutFieldMapper implements androidx.arch.core.util.Function {
    public final int selector;

    public CheckoutFieldMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(Object obj) {
        // Selectors 2 and 3 both take an Integer count but reach different view models. Any
        // selector outside 0 to 4 reaches the membership mapping, which expects a UserModel.
        switch (this.selector) {
            case 0:
                return CheckoutFragmentViewModel.mapTextToVisibility((String) obj);
            case 1:
                return CheckoutFragmentViewModel.mapSummaryToSubtotal((CheckoutSummaryResponse) obj);
            case 2:
                return BookableListPagerViewModel.toNoResultVisibility((Integer) obj);
            case 3:
                return HomeTabSearchResultPagerViewModel.toResultsVisibility((Integer) obj);
            case 4:
                return MoreTabPersonalDetailsViewModel.mapUserToLastName((UserModel) obj);
            default:
                return MoreTabMembershipViewModel.membershipOf((UserModel) obj);
        }
    }
}
