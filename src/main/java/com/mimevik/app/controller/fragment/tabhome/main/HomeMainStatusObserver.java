/*
 * Relays LiveData changes to HomeTabMainViewModel static handlers, passing the stored resources
 * and binder. Code 0 casts the value to Boolean for onNewsSourceChanged, and any other code casts
 * it to String for onMarketplaceSourceChanged.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeMainStatusObserver implements Observer {

    public final Resources resources;

    public final HomeTabMainViewModel viewModel;

    public final MergeableLiveData binder;

    public final int type;

    public HomeMainStatusObserver(HomeTabMainViewModel viewModelArg, Resources resourcesArg,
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
        switch (this.type) {

            case 0:
                HomeTabMainViewModel.onNewsSourceChanged(viewModel, resources, binder, ((Boolean)objArg));
                break;

            // Reached by every code other than 0; as the last branch it needs no break.
            default:
                HomeTabMainViewModel.onMarketplaceSourceChanged(viewModel, resources, binder, ((String)objArg));
        }
    }
}
