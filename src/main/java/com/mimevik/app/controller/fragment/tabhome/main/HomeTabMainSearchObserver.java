/*
 * Dispatches LiveData updates to one of two static handlers, depending on the branch set by the
 * constructor used. Branch 0 hands a List to a HomeTabMainViewModel handler, and branch 1 hands a
 * Boolean to a HomeTabSearchResultViewModel handler. Each constructor's parameter type matches its
 * branch, so the view-model cast in onChanged matches what was stored. The value's runtime type
 * must still match, or its cast throws ClassCastException.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeTabMainSearchObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    public final Resources resources;
    public final LokaliseAwareAndroidViewModel viewModel;
    public final Application application;
    public final MergeableLiveData liveData;

    public HomeTabMainSearchObserver(
            Resources resources,
            HomeTabMainViewModel viewModel,
            Application application,
            MergeableLiveData liveData) {
        branch = 0;
        this.resources = resources;
        this.viewModel = viewModel;
        this.application = application;
        this.liveData = liveData;
    }

    public HomeTabMainSearchObserver(HomeTabSearchResultViewModel viewModel, MergeableLiveData liveData, Resources resources, Application application) {
        branch = 1;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.resources = resources;
        this.application = application;
    }

    @Override
    public final void onChanged(Object param1) {
        switch (branch) {
            case 0: {
                HomeTabMainViewModel.onFirefitTimetableListChanged(resources, (HomeTabMainViewModel) viewModel, application, liveData, (java.util.List) param1);
                break;
            }
            // Only branch 1 reaches here, because the constructors never set another value.
            // Resources and Application are passed in this handler's own argument order.
            default: {
                HomeTabSearchResultViewModel.updateLocationFilterTextColorOnConfig((HomeTabSearchResultViewModel) viewModel, liveData, resources, application, (java.lang.Boolean) param1);
                break;
            }
        }
    }
}
