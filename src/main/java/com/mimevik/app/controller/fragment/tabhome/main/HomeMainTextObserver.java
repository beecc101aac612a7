/*
 * Relays LiveData changes to HomeTabMainViewModel static handlers, passing the stored resources
 * and binder. Code 0 expects a String for onCarouselSourceChanged, and any other code expects a
 * Boolean for onMarketplaceSourceChanged.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeMainTextObserver implements Observer {

    public final Resources resources;

    public final HomeTabMainViewModel viewModel;

    public final MergeableLiveData binder;

    public final int type;

    public HomeMainTextObserver(HomeTabMainViewModel viewModelArg, Resources resourcesArg,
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
        switch(this.type) {
            case 0:
                HomeTabMainViewModel.onCarouselSourceChanged(viewModel, resources, binder, ((String)objArg));
                break;

            // Any code but 0 lands here, so for example 5 is handled like 1, and the observed
            // source must emit Boolean values.
            default:
                HomeTabMainViewModel.onMarketplaceSourceChanged(viewModel, resources, binder, ((Boolean)objArg));
                break;
        }
    }
}
