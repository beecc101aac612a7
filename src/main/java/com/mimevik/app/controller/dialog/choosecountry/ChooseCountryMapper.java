/*
 * Implements the androidx Function interface so that one class can stand in for six separate
 * view-model mappers, chosen by the number given at construction. apply casts its input to the
 * type the chosen mapper takes, which is a String, a checkout summary, a Boolean, an instructor or
 * a club. It returns that mapper's result as a plain Object. 0 decides whether the country
 * dialog's next button is enabled, 1 maps the checkout summary, 2 to 4 compute visibilities, and
 * any other value gives the feedback view's visibility.
 */
package com.mimevik.app.controller.dialog.choosecountry;

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel;
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel;
import com.mimevik.app.model.ClubModel;
import com.mimevik.app.model.InstructorModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;

import androidx.arch.core.util.Function;

public final class ChooseCountryMapper implements Function {
    public final int switchingCondition;

    public ChooseCountryMapper(int i) {
        this.switchingCondition = i;
    }

    @Override
    public final Object apply(Object obj) {
        // Any number outside 0 to 4 falls through to the feedback mapper, which casts its input to
        // ClubModel.
        switch (this.switchingCondition) {
            case 0:
                return AuthChooseCountryDialogViewModel.isNextButtonEnabled((String) obj);
            case 1:
                return CheckoutFragmentViewModel.mapSummary((CheckoutSummaryResponse) obj);
            case 2:
                return CreateUpdateBillingAddressViewModel.toDeleteButtonVisibility((Boolean) obj);
            case 3:
                return HomeTabSearchResultPagerViewModel.toErrorMessageVisibility((String) obj);
            case 4:
                return HomeTabSearchResultViewModel.clearInstructorButtonVisibility((InstructorModel) obj);
            default:
                return MoreTabSendFeedbackViewModel.viewVisibilityFor((ClubModel) obj);
        }
    }

}
