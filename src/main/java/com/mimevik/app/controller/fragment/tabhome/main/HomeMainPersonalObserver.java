/*
 * Relays LiveData changes to two HomeTabMainViewModel static handlers that also take the
 * application object. Code 0 passes a MembershipModel to onPtShownSourceChanged, and any other
 * code passes the value as a raw List to onDailyPassSourceChanged. The arguments go resources
 * first and view model second, which matches this constructor's order.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

import java.util.List;

public final class HomeMainPersonalObserver implements Observer {

    public final Resources resources;

    public final HomeTabMainViewModel viewModel;

    public final MergeableLiveData binder;

    public final Application application;

    public final int type;

    public HomeMainPersonalObserver(Resources resourcesArg, HomeTabMainViewModel viewModelArg,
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
                HomeTabMainViewModel.onPtShownSourceChanged(resources, viewModel, binder, application, ((MembershipModel)objArg));
                break;

            default:
                // The raw List cast checks only that the value is a List; its element type is not
                // checked here.
                HomeTabMainViewModel.onDailyPassSourceChanged(resources, viewModel, binder, application, (List)objArg);
                break;

        }
    }
}
