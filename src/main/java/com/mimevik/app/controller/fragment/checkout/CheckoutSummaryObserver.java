/*
 * Observes checkout LiveData and forwards each change to one of two static handlers, along with
 * the view model and MergeableLiveData target captured at construction. Selector 0 treats the
 * value as a CheckoutSummaryResponse, and any other selector treats it as the entered code String.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.responses.CheckoutSummaryResponse;

public final class CheckoutSummaryObserver implements Observer {
    public final int selector;
    public final CheckoutFragmentViewModel viewModel;
    public final com.mimevik.app.util.livedataktx.MergeableLiveData liveData;

    public CheckoutSummaryObserver(int selector, CheckoutFragmentViewModel viewModel, com.mimevik.app.util.livedataktx.MergeableLiveData liveData) {
        this.selector = selector;
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.selector;
        CheckoutFragmentViewModel checkoutFragmentViewModel = this.viewModel;
        com.mimevik.app.util.livedataktx.MergeableLiveData liveData = this.liveData;
        // A value of the wrong type for the chosen selector throws ClassCastException inside
        // onChanged.
        switch (i) {
            case 0:
                CheckoutFragmentViewModel.onSummaryChanged(checkoutFragmentViewModel, liveData, (CheckoutSummaryResponse) obj);
                return;
            default:
                CheckoutFragmentViewModel.onCodeChanged(checkoutFragmentViewModel, liveData, (String) obj);
                return;
        }
    }
}
