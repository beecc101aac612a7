/*
 * Forwards LiveData changes to one of two static callbacks on the billing address view model,
 * passing along the view model and MergeableLiveData captured at construction. The selector
 * decides which callback runs and what type the value is cast to.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class BillingAddressObserver implements Observer {
    // Picks which callback this instance forwards to.
    public final int selector;
    public final CreateUpdateBillingAddressViewModel model;
    public final MergeableLiveData liveData;

    public BillingAddressObserver(CreateUpdateBillingAddressViewModel model, MergeableLiveData liveData, int selector) {
        this.selector = selector;
        this.model = model;
        this.liveData = liveData;
    }

    @Override
    public final void onChanged(Object obj) {
        // Selector 0 expects a String and any other selector expects a Boolean; a value of the
        // wrong type throws ClassCastException.
        switch (this.selector) {
            case 0:
                CreateUpdateBillingAddressViewModel.onSaveButtonSourceChanged17(model, liveData, (String) obj);
                return;
            default:
                CreateUpdateBillingAddressViewModel.onSaveButtonSourceChanged9(model, liveData, (Boolean) obj);
                return;
        }
    }
}
