/*
 * Routes LiveData updates to two HomeTabSearchResultViewModel static handlers that share one view
 * model, merged LiveData, Resources and Application. Branch 0 handles a LocationFilter value, and
 * any other branch handles a Calendar. The branch number must match the observed source, because
 * onChanged casts the value without checking it.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class SearchResultDateObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    public final HomeTabSearchResultViewModel viewModel;
    public final MergeableLiveData liveData;
    public final Resources resources;
    public final Application application;

    public SearchResultDateObserver(
            HomeTabSearchResultViewModel viewModel,
            MergeableLiveData liveData,
            Resources resources,
            Application application,
            int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.resources = resources;
        this.application = application;
    }

    @Override
    public final void onChanged(Object param1) {
        switch (branch) {
            case 0: {
                HomeTabSearchResultViewModel.updateLocationFilterTextColor(viewModel, liveData, resources, application, (com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel.LocationFilter) param1);
                break;
            }
            // Every branch except 0 lands here, so a branch of 1 or more must be registered on a
            // Calendar source. A null value passes the cast unchanged.
            default: {
                HomeTabSearchResultViewModel.updateTimeRefineBackgroundOnCalendar(viewModel, liveData, resources, application, (java.util.Calendar) param1);
                break;
            }
        }
    }
}
