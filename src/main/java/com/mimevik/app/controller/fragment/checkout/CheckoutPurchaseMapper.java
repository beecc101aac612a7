/*
 * Offers five single-input conversions for checkout, booking, search-result, personal-details and
 * feedback screens through one androidx Function. The selector given to the constructor picks the
 * static helper on each apply call. Selector 0 expects a String, 1 an Integer, 2 a Boolean, 3 a
 * CountryRules value, and any other selector a ClubModel; a mismatched input throws
 * ClassCastException.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel;
import com.mimevik.app.model.ClubModel;

public final class CheckoutPurchaseMapper implements androidx.arch.core.util.Function {
    public final int selector;

    public CheckoutPurchaseMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.selector) {
            case 0:
                return CheckoutFragmentViewModel.toSubtotalText((String) obj);
            case 1:
                return BookingTabMainViewModel.computeVisibility((Integer) obj);
            case 2:
                return HomeTabSearchResultPagerViewModel.toTryAgainButtonVisibility((Boolean) obj);
            case 3:
                return MoreTabPersonalDetailsViewModel.mapCountryRulesToVisibility((MoreTabPersonalDetailsViewModel.CountryRules) obj);
            default:
                return MoreTabSendFeedbackViewModel.viewVisibilityFor((ClubModel) obj);
        }
    }
}
