/*
 * Forwards filter changes from two LiveData sources to HomeTabSearchResultViewModel static
 * handlers. Both handlers receive the same view model, merged LiveData, Resources and Application.
 * Branch 0 expects a TopicFilter value and any other branch a LocationFilter value. The branch is
 * whatever the caller passes, so a mismatch between branch and source makes the cast in onChanged
 * throw ClassCastException.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class SearchResultCouponObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    public final HomeTabSearchResultViewModel viewModel;
    public final MergeableLiveData liveData;
    public final Resources resources;
    public final Application application;

    public SearchResultCouponObserver(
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
                HomeTabSearchResultViewModel.updateClassRefineBackgroundOnTopic(viewModel, liveData, resources, application, (com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel.TopicFilter) param1);
                break;
            }
            // Taken for every branch except 0, not only for 1. A null filter passes the cast and
            // reaches the handler as null.
            default: {
                HomeTabSearchResultViewModel.updateLocationRefineBackgroundOnLocation(viewModel, liveData, resources, application, (com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel.LocationFilter) param1);
                break;
            }
        }
    }
}
