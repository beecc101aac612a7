/*
 * Receives a Volley success response, casts it to ApiResponse and passes it to one of three view
 * models, picked by the selector fixed at construction. The view model is stored under its common
 * base type and downcast per case. The numbering differs from the error handler in this package:
 * there the daily pass is 2 and payment methods 3.
 */
package com.mimevik.app.controller.dialog.taxidentificationpassport;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabDailyPassDisplayViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsViewModel;
import com.mimevik.app.model.responses.ApiResponse;

public final class TaxIdentificationPassportResponseHandler implements com.android.volley.Response.Listener {

    public final int selector;
    public final LokaliseAwareAndroidViewModel viewModel;

    public TaxIdentificationPassportResponseHandler(LokaliseAwareAndroidViewModel viewModel, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Object response) {
        switch (selector) {
            // Any selector but 0 or 1 comes here, so both 2 and 3 reach the payment-methods
            // handler.
            default:
                MoreTabPaymentMethodsViewModel.onGetPaymentMethodsSuccess((MoreTabPaymentMethodsViewModel) viewModel, (ApiResponse) response);
                break;
            case 1:
                ((HomeTabDailyPassDisplayViewModel) viewModel).onCancelDailyPassSuccess((ApiResponse) response);
                break;
            case 0:
                ((TaxIdentificationPassportDialogViewModel) viewModel).handleUpdateUserSuccess((ApiResponse) response);
                break;
        }
    }
}
