/*
 * Relays String LiveData changes to a HomeTabMainViewModel static handler, together with the
 * resources and MergeableLiveData binder fixed at construction. One class can observe several
 * String sources by creating one instance per code.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

/**
 * Code 0 updates the carousel and any other code the marketplace tiles; both take a String.
 */
public final class HomeMainStringObserver implements Observer {

    public final Resources resources;

    public final HomeTabMainViewModel viewModel;

    public final MergeableLiveData binder;

    public final int type;

    public HomeMainStringObserver(HomeTabMainViewModel viewModelArg, Resources resourcesArg,
                                  MergeableLiveData binderArg,
                                  int typeArg) {
        super();

        this.type = typeArg;
        this.viewModel = viewModelArg;
        this.resources = resourcesArg;
        this.binder = binderArg;
    }

    @Override
    public void onChanged(Object objArg) {
        // Both branches cast to String, so a null value passes through to the handler, while any
        // non-String value throws ClassCastException.
        switch (this.type) {
            case 0:
                HomeTabMainViewModel.onCarouselSourceChanged(viewModel, resources, binder, ((String)objArg));
                break;

            default:
                HomeTabMainViewModel.onMarketplaceSourceChanged(viewModel, resources, binder, ((String)objArg));
                break;

        }
    }
}
