/*
 * Forwards LiveData changes either to a HomeTabSearchResultViewModel handler taking a Boolean
 * (branch 0) or to a MoreTabMainViewModel handler taking a String (branch 1). Each constructor
 * fixes the branch from its view-model type, so the view-model cast in onChanged matches what was
 * stored. The observed value must still be of the branch's type. Both handlers get the same
 * Resources, merged LiveData and Application, in different argument orders.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class SearchResultToggleObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    public final Resources resources;
    /**
     * The shared base type lets one field hold either view model; the cast in onChanged narrows
     * it.
     */
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MergeableLiveData liveData;
    public final Application application;

    public SearchResultToggleObserver(Resources resources, MoreTabMainViewModel viewModel, MergeableLiveData liveData, Application application) {
        branch = 1;
        this.resources = resources;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.application = application;
    }

    public SearchResultToggleObserver(
            HomeTabSearchResultViewModel viewModel,
            MergeableLiveData liveData,
            Resources resources,
            Application application) {
        branch = 0;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.resources = resources;
        this.application = application;
    }

    @Override
    public final void onChanged(Object param1) {
        switch (branch) {
            case 0: {
                HomeTabSearchResultViewModel.updateTimeRefineBackground((HomeTabSearchResultViewModel) viewModel, liveData, resources, application, (java.lang.Boolean) param1);
                break;
            }
            // Only branch 1 reaches here, since neither constructor sets any other value.
            default: {
                MoreTabMainViewModel.onHealthPolicyCodeChanged(resources, (MoreTabMainViewModel) viewModel, liveData, application, (java.lang.String) param1);
                break;
            }
        }
    }
}
