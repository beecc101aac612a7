/*
 * Passes LiveData changes to HomeTabMainViewModel static handlers. Code 0 casts the value to
 * Boolean for onCarouselSourceChanged, and any other code casts it to String for
 * onNewsSourceChanged. The resources and MergeableLiveData binder captured at construction are
 * passed along on every call.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeMainLabelObserver implements Observer {

    public final Resources resources;

    public final HomeTabMainViewModel viewModel;

    public final MergeableLiveData binder;

    public final int type;

    public HomeMainLabelObserver(HomeTabMainViewModel viewModelArg, Resources resourcesArg,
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
                HomeTabMainViewModel.onCarouselSourceChanged(viewModel, resources, binder, ((Boolean)objArg));
                break;

            // Any code but 0, for example 1 or -1, lands here, so the observed source must deliver
            // Strings.
            default:
                HomeTabMainViewModel.onNewsSourceChanged(viewModel, resources, binder, ((String)objArg));
                break;

        }
    }
}
