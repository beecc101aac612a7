/*
 * Forwards LiveData changes to one of two static handlers. Branch 0 passes a List to a
 * HomeTabMainViewModel handler, and branch 1 passes a PenaltyModel to a ProfileHeaderViewModel
 * handler. Each constructor fixes the branch from the view-model type it accepts, so the
 * view-model cast in onChanged matches the stored object. Both handlers receive the same
 * Resources, Application and merged LiveData.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeTabMainProfileObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    public final Resources resources;
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MergeableLiveData liveData;
    public final Application application;

    public HomeTabMainProfileObserver(
            Resources resources,
            HomeTabMainViewModel viewModel,
            Application application,
            MergeableLiveData liveData) {
        branch = 0;
        this.resources = resources;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.application = application;
    }

    public HomeTabMainProfileObserver(ProfileHeaderViewModel viewModel, MergeableLiveData liveData, Resources resources, Application application) {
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
                HomeTabMainViewModel.onPtShownListChanged(resources, (HomeTabMainViewModel) viewModel, application, liveData, (java.util.List) param1);
                break;
            }
            // Only branch 1 reaches here, since the constructors set just 0 or 1. The incoming
            // value must be a PenaltyModel or null.
            default: {
                ProfileHeaderViewModel.refreshHomepageMessagesOnPenalty((ProfileHeaderViewModel) viewModel, liveData, resources, application, (com.mimevik.app.model.PenaltyModel) param1);
                break;
            }
        }
    }
}
