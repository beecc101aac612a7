package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

/**
 * Both routes take a String, so the cast does not catch a wrong code; the other handler runs
 * instead.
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
        // Every code except 0 runs onMarketplaceSourceChanged.
        switch (this.type) {
            case 0:
                HomeTabMainViewModel.onMarketplaceSourceChanged(viewModel, resources, binder, ((String)objArg));
                break;

            default:
                HomeTabMainViewModel.onMarketplaceSourceChanged(viewModel, resources, binder, ((String)objArg));
                break;

        }
    }
}
