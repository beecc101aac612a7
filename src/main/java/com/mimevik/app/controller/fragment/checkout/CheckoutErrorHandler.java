/*
 * Adapts a Volley error callback to one of three view models, chosen by the selector fixed at
 * construction. The view model is stored as the common LokaliseAwareAndroidViewModel type and
 * downcast in each branch. Selector 0 needs a CheckoutFragmentViewModel, selector 1 a
 * ChallengeTabMainViewModel, and any other value a ProfileHeaderViewModel; otherwise
 * onErrorResponse throws ClassCastException. Each branch returns right after forwarding the error.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

public final class CheckoutErrorHandler implements Response.ErrorListener {
    public final int selector;
    public final LokaliseAwareAndroidViewModel viewModel;

    public CheckoutErrorHandler(LokaliseAwareAndroidViewModel viewModel, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        int i = this.selector;
        LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel = this.viewModel;
        switch (i) {
            case 0:
                CheckoutFragmentViewModel.onSummaryError((CheckoutFragmentViewModel) lokaliseAwareAndroidViewModel, volleyError);
                return;
            case 1:
                ((ChallengeTabMainViewModel) lokaliseAwareAndroidViewModel).handleChallengeError(volleyError);
                return;
            default:
                ProfileHeaderViewModel.onProfileError((ProfileHeaderViewModel) lokaliseAwareAndroidViewModel, volleyError);
                return;
        }
    }
}
