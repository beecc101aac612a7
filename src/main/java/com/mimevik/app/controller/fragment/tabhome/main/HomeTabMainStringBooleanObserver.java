/*
 * Sends LiveData changes from four sources to HomeTabMainViewModel static handlers, one per
 * branch. Branches 0 to 2 pass Resources as the extra argument and take String or Boolean values.
 * Branch 3, set only by the Application constructor, passes the Application and a String. The
 * extra is stored as Object and cast per branch, so it must match the chosen branch.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeTabMainStringBooleanObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    public final HomeTabMainViewModel viewModel;
    public final Object extra;
    public final MergeableLiveData liveData;

    /**
     * Pass 0, 1 or 2 here. Any other number reaches the default case, which casts the Resources
     * extra to Application and throws ClassCastException.
     */
    public HomeTabMainStringBooleanObserver(HomeTabMainViewModel viewModel, Resources extra, MergeableLiveData liveData, int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
        this.extra = extra;
        this.liveData = liveData;
    }

    public HomeTabMainStringBooleanObserver(HomeTabMainViewModel viewModel, MergeableLiveData liveData, Application extra) {
        branch = 3;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.extra = extra;
    }

    public HomeTabMainStringBooleanObserver(MergeableLiveData liveData, HomeTabMainViewModel viewModel, Resources extra) {
        branch = 0;
        this.liveData = liveData;
        this.viewModel = viewModel;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object param1) {
        switch (branch) {
            case 0: {
                HomeTabMainViewModel.onPtNameChanged(viewModel, (Resources) extra, liveData, (java.lang.String) param1);
                break;
            }
            case 1: {
                HomeTabMainViewModel.onCarouselCovidFlagChanged(viewModel, (Resources) extra, liveData, (java.lang.Boolean) param1);
                break;
            }
            case 2: {
                HomeTabMainViewModel.onNewsAiaChanged(viewModel, (Resources) extra, liveData, (java.lang.Boolean) param1);
                break;
            }
            default: {
                HomeTabMainViewModel.onBookingLimitCountryChanged(viewModel, liveData, (Application) extra, (java.lang.String) param1);
                break;
            }
        }
    }
}
