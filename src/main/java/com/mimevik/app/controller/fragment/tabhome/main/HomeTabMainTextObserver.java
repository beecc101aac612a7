/*
 * Relays LiveData updates to one of two HomeTabMainViewModel static handlers, chosen by the branch
 * passed to the single constructor. Branch 0 takes a String, and every other number takes the
 * default path with a List.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeTabMainTextObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    public final Resources resources;
    public final HomeTabMainViewModel viewModel;
    public final MergeableLiveData liveData;
    public final Application application;

    public HomeTabMainTextObserver(
            Resources resources,
            HomeTabMainViewModel viewModel,
            MergeableLiveData liveData,
            Application application,
            int branch) {
        this.branch = branch;
        this.resources = resources;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.application = application;
    }

    @Override
    public final void onChanged(Object param1) {
        switch (branch) {
            case 0: {
                // The two handlers differ in argument order: this one takes the LiveData before
                // the Application, and the default one takes it after.
                HomeTabMainViewModel.onPtShownCountryChanged(resources, viewModel, liveData, application, (java.lang.String) param1);
                break;
            }
            // Any branch other than 0 lands here, not just 1, so the observed value must then be a
            // List.
            default: {
                HomeTabMainViewModel.onCovidNewsListChanged(resources, viewModel, application, liveData, (java.util.List) param1);
                break;
            }
        }
    }
}
