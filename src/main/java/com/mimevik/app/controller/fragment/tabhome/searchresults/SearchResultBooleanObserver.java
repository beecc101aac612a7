/*
 * Forwards Boolean LiveData values to one of two static handlers, on HomeTabSearchResultViewModel
 * or ProfileHeaderViewModel, chosen by the branch given to the constructor. The view model is
 * stored as the shared base type and cast in onChanged. The caller must therefore pair branch 0
 * with a HomeTabSearchResultViewModel and any other number with a ProfileHeaderViewModel, or the
 * cast throws ClassCastException.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class SearchResultBooleanObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    public final MergeableLiveData liveData;
    public final Resources resources;
    public final Application application;
    public final LokaliseAwareAndroidViewModel viewModel;

    /**
     * Branch comes first and the LiveData last. The parameters are in a different order from the
     * field assignments below.
     */
    public SearchResultBooleanObserver(int branch, Application application, Resources resources, LokaliseAwareAndroidViewModel viewModel, MergeableLiveData liveData) {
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
                HomeTabSearchResultViewModel.updateLocationRefineBackground((HomeTabSearchResultViewModel) viewModel, liveData, resources, application, (java.lang.Boolean) param1);
                break;
            }
            default: {
                ProfileHeaderViewModel.refreshHomepageMessagesOnSurveyFlag((ProfileHeaderViewModel) viewModel, liveData, resources, application, (java.lang.Boolean) param1);
                break;
            }
        }
    }
}
