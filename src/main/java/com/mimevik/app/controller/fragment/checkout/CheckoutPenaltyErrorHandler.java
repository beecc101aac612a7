/*
 * Routes a Volley error either to the checkout purchase handler or to the penalty screen's
 * handler, depending on the selector set at construction. Selector 0 needs a
 * CheckoutFragmentViewModel, and any other value downcasts the stored view model to
 * MoreTabPenaltyViewModel. A mismatched pairing therefore throws ClassCastException when an error
 * arrives, not when the listener is built.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;

public final class CheckoutPenaltyErrorHandler implements Response.ErrorListener {
    public final int selector;
    public final LokaliseAwareAndroidViewModel viewModel;

    public CheckoutPenaltyErrorHandler(LokaliseAwareAndroidViewModel viewModel, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        int i = this.selector;
        LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel = this.viewModel;
        switch (i) {
            case 0:
                CheckoutFragmentViewModel.onPurchaseError((CheckoutFragmentViewModel) lokaliseAwareAndroidViewModel, volleyError);
                return;
            default:
                MoreTabPenaltyViewModel.onPenaltyError((MoreTabPenaltyViewModel) lokaliseAwareAndroidViewModel, volleyError);
                return;
        }
    }
}
