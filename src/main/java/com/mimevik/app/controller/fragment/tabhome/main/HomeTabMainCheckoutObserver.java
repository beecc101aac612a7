/*
 * Routes LiveData changes to one of five static handlers, picked by a branch number that each
 * constructor fixes. Branches 0 to 3 go to HomeTabMainViewModel handlers, and branch 4 goes to a
 * CheckoutActivityViewModel handler. Every branch receives the same stored Resources and
 * MergeableLiveData. onChanged casts the view model and the incoming value to the types its branch
 * expects.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.activity.checkout.CheckoutActivityViewModel;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeTabMainCheckoutObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    /**
     * Held as the shared base type so one field serves both view-model classes. Each branch casts
     * it back, so the stored object must match the branch or the cast throws ClassCastException.
     */
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MergeableLiveData liveData;
    public final Resources resources;

    public HomeTabMainCheckoutObserver(CheckoutActivityViewModel viewModel, MergeableLiveData liveData, Resources resources) {
        branch = 4;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.resources = resources;
    }

    public HomeTabMainCheckoutObserver(
            HomeTabMainViewModel viewModel,
            Resources resources,
            MergeableLiveData liveData,
            int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
        this.resources = resources;
        this.liveData = liveData;
    }

    public HomeTabMainCheckoutObserver(MergeableLiveData liveData, HomeTabMainViewModel viewModel, Resources resources) {
        branch = 0;
        this.liveData = liveData;
        this.viewModel = viewModel;
        this.resources = resources;
    }

    @Override
    public final void onChanged(Object param1) {
        switch (branch) {
            case 0: {
                HomeTabMainViewModel.onPtNameListChanged(liveData, (HomeTabMainViewModel) viewModel, resources, (java.util.List) param1);
                break;
            }
            case 1: {
                HomeTabMainViewModel.onCarouselSettingChanged((HomeTabMainViewModel) viewModel, resources, liveData, (java.lang.String) param1);
                break;
            }
            case 2: {
                HomeTabMainViewModel.onMarketplaceEnabledChanged((HomeTabMainViewModel) viewModel, resources, liveData, (java.lang.Boolean) param1);
                break;
            }
            case 3: {
                HomeTabMainViewModel.onNewsCovidFlagChanged((HomeTabMainViewModel) viewModel, resources, liveData, (java.lang.Boolean) param1);
                break;
            }
            // Reached for branch 4 and for any out-of-range number passed to the four-argument
            // constructor. The value must be a Long, and a null value passes the cast unchanged.
            default: {
                CheckoutActivityViewModel.onTimeLeftForText((CheckoutActivityViewModel) viewModel, liveData, resources, (java.lang.Long) param1);
                break;
            }
        }
    }
}
