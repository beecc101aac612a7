/*
 * Receives a Volley error and sends it to one of five view models, picked by the selector fixed at
 * construction. The view model is stored under its common base type and downcast in each case.
 * Cases 0 and 2 call an instance method on it, and cases 1 and 3 pass it to a static handler.
 */
package com.mimevik.app.controller.dialog.taxidentificationpassport;

import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.other.brirenex.vod.BrireNexMainVODViewModel;
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabDailyPassDisplayViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsViewModel;
import com.mimevik.app.model.viewModel.AppDataViewModel;

public final class TaxIdentificationPassportErrorHandler implements com.android.volley.Response.ErrorListener {

    public final int selector;
    /**
     * Its concrete class must match the selector's case or the downcast throws ClassCastException.
     */
    public final LokaliseAwareAndroidViewModel viewModel;

    public TaxIdentificationPassportErrorHandler(LokaliseAwareAndroidViewModel viewModel, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (selector) {
            case 3:
                MoreTabPaymentMethodsViewModel.onGetPaymentMethodsError((MoreTabPaymentMethodsViewModel) viewModel, error);
                break;
            case 2:
                ((HomeTabDailyPassDisplayViewModel) viewModel).onCancelDailyPassError(error);
                break;
            // Taken by any selector outside 0 to 3, for example 4, which needs an
            // AppDataViewModel.
            default:
                ((AppDataViewModel) viewModel).onClubDataError(error);
                break;
            case 1:
                BrireNexMainVODViewModel.submitError((BrireNexMainVODViewModel) viewModel, error);
                break;
            case 0:
                ((TaxIdentificationPassportDialogViewModel) viewModel).handleUpdateUserError(error);
                break;
        }
    }
}
