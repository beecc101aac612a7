/*
 * Observes a checkout LiveData source and sends each new value to one of four static
 * CheckoutFragmentViewModel handlers chosen by the selector, along with the captured view model
 * and MergeableLiveData target. Selector 0 expects an Integer, 1 a Double, 2 a
 * CheckoutSummaryResponse, and any other selector an Integer count.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.responses.CheckoutSummaryResponse;

public final class CheckoutViewModelObserver implements Observer {
    public final int selector;
    public final com.mimevik.app.util.livedataktx.MergeableLiveData liveData;
    public final CheckoutFragmentViewModel viewModel;

    public CheckoutViewModelObserver(int selector, CheckoutFragmentViewModel viewModel, com.mimevik.app.util.livedataktx.MergeableLiveData liveData) {
        this.selector = selector;
        this.liveData = liveData;
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.selector;
        com.mimevik.app.util.livedataktx.MergeableLiveData liveData = this.liveData;
        CheckoutFragmentViewModel checkoutFragmentViewModel = this.viewModel;
        switch (i) {
            case 0:
                CheckoutFragmentViewModel.onQuantityChanged(checkoutFragmentViewModel, liveData, (Integer) obj);
                return;
            case 1:
                CheckoutFragmentViewModel.onAmountChanged(checkoutFragmentViewModel, liveData, (Double) obj);
                return;
            case 2:
                CheckoutFragmentViewModel.onSummaryUpdated(checkoutFragmentViewModel, liveData, (CheckoutSummaryResponse) obj);
                return;
            default:
                CheckoutFragmentViewModel.onCountChanged(checkoutFragmentViewModel, liveData, (Integer) obj);
                return;
        }
    }

    /**
     * Fixing the selector at 2 means an observer built this way always routes values to the
     * summary-updated handler, so it must observe a CheckoutSummaryResponse source.
     */
    public CheckoutViewModelObserver(CheckoutFragmentViewModel checkoutFragmentViewModel, com.mimevik.app.util.livedataktx.MergeableLiveData mergeableLiveData) {
        this.selector = 2;
        this.viewModel = checkoutFragmentViewModel;
        this.liveData = mergeableLiveData;
    }
}
