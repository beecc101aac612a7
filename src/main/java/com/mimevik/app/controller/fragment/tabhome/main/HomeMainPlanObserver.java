/*
 * Relays LiveData changes to one of three HomeTabMainViewModel static handlers, together with the
 * resources, view model, binder and application object stored at construction. Code 0 sends a
 * MembershipModel to onPtEnabledSourceChanged, code 1 a String to onDailyPassSourceChanged, and
 * any other code a String to onCovidNewsSourceChanged.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeMainPlanObserver implements Observer {

    public final Resources resources;

    public final HomeTabMainViewModel viewModel;

    public final MergeableLiveData binder;

    public final Application application;

    public final int type;

    public HomeMainPlanObserver(Resources resourcesArg, HomeTabMainViewModel viewModelArg,
                                MergeableLiveData binderArg, Application applicationArg,
                                int typeArg) {
        super();

        this.type = typeArg;
        this.resources = resourcesArg;
        this.viewModel = viewModelArg;
        this.binder = binderArg;
        this.application = applicationArg;
    }

    @Override
    public void onChanged(Object objArg) {
        switch(this.type) {
            case 0:
                HomeTabMainViewModel.onPtEnabledSourceChanged(resources, viewModel, binder, application, ((MembershipModel)objArg));
                break;

            case 1:
                HomeTabMainViewModel.onDailyPassSourceChanged(resources, viewModel, binder, application, ((String)objArg));
                break;

            // Code 1 and the default branch both cast to String, so a swapped code fails no cast
            // and only calls the other handler.
            default:
                HomeTabMainViewModel.onCovidNewsSourceChanged(resources, viewModel, binder, application, ((String)objArg));
                break;

        }
    }
}
