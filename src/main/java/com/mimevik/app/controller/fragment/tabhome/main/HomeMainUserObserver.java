/*
 * Relays LiveData changes to one of three HomeTabMainViewModel static handlers, passing the stored
 * resources and binder. Code 0 expects a UserModel for onCarouselSourceChanged, code 1 a Boolean
 * for onMarketplaceSourceChanged, and any other code a Boolean for onNewsSourceChanged.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.UserModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeMainUserObserver implements Observer {

    public final Resources resources;

    public final HomeTabMainViewModel viewModel;

    public final MergeableLiveData binder;

    public final int type;

    public HomeMainUserObserver(HomeTabMainViewModel viewModelArg, Resources resourcesArg,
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
                HomeTabMainViewModel.onCarouselSourceChanged(this.viewModel, this.resources, this.binder, ((UserModel)objArg));
                break;

            case 1:
                HomeTabMainViewModel.onMarketplaceSourceChanged(this.viewModel, this.resources, this.binder, ((Boolean)objArg));
                break;

            // Reached by every code except 0 and 1, negative ones included. Like code 1 it casts
            // to Boolean, so mixing up those two codes fails no cast and only calls the other
            // handler.
            default:
                HomeTabMainViewModel.onNewsSourceChanged(this.viewModel, this.resources, this.binder, ((Boolean)objArg));
                break;

        }
    }
}
