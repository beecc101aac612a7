/*
 * Turns Boolean LiveData updates into calls on one of three HomeTabMainViewModel static handlers,
 * picked by the code given at construction. Each call also gets the resources and the
 * MergeableLiveData binder stored here. Every branch casts the observed value to Boolean, so the
 * observed source must carry Boolean values or null, which a reference cast lets through.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeMainBooleanObserver implements Observer {

    public final Resources resources;

    public final HomeTabMainViewModel viewModel;

    public final MergeableLiveData binder;

    /**
     * Read on every change, and final, so an observer never switches to a different handler once
     * it is built.
     */
    public final int type;

    public HomeMainBooleanObserver(HomeTabMainViewModel viewModelArg, Resources resourcesArg,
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
        // Negative codes and codes above 1 run onNewsSourceChanged.
        switch(this.type) {
            case 0:
                HomeTabMainViewModel.onCarouselSourceChanged(this.viewModel, this.resources, this.binder, ((Boolean)objArg));
                break;

            case 1:
                HomeTabMainViewModel.onMarketplaceSourceChanged(this.viewModel, this.resources, this.binder, ((Boolean)objArg));
                break;

            default:
                HomeTabMainViewModel.onNewsSourceChanged(this.viewModel, this.resources, this.binder, ((Boolean)objArg));
                break;
        }
    }
}
