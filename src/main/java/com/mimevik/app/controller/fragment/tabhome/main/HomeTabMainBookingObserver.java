/*
 * Adapts one LiveData observer to one of five static view-model callbacks, chosen by an integer
 * that each constructor fixes. Each constructor stores the view model, the merged LiveData target
 * and one extra object, which is Resources or an Application. onChanged casts these back to the
 * types its branch expects and passes the new value through. Branches 0 to 3 feed
 * HomeTabMainViewModel handlers with Resources, and branch 4 feeds a BookingTabMainViewModel
 * handler with an Application.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeTabMainBookingObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MergeableLiveData liveData;
    /**
     * Typed as Object because it holds Resources for branches 0 to 3 and an Application for the
     * booking branch; onChanged casts it per branch.
     */
    public final Object extra;

    public HomeTabMainBookingObserver(BookingTabMainViewModel viewModel, MergeableLiveData liveData, Application extra) {
        branch = 4;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.extra = extra;
    }

    /**
     * The caller picks the branch and should pass 0 to 3. Any other value falls to the default
     * case, which casts viewModel to BookingTabMainViewModel and extra to Application, so it
     * throws ClassCastException here.
     */
    public HomeTabMainBookingObserver(
            HomeTabMainViewModel viewModel,
            Resources extra,
            MergeableLiveData liveData,
            int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
        this.extra = extra;
        this.liveData = liveData;
    }

    public HomeTabMainBookingObserver(MergeableLiveData liveData, HomeTabMainViewModel viewModel, Resources extra) {
        branch = 0;
        this.liveData = liveData;
        this.viewModel = viewModel;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object param1) {
        switch (branch) {
            case 0: {
                HomeTabMainViewModel.onMembershipForPtName((HomeTabMainViewModel) viewModel, (Resources) extra, liveData, (com.mimevik.app.model.MembershipModel) param1);
                break;
            }
            case 1: {
                HomeTabMainViewModel.onToggleStateChanged((HomeTabMainViewModel) viewModel, (Resources) extra, liveData, (java.lang.Boolean) param1);
                break;
            }
            case 2: {
                HomeTabMainViewModel.onMarketplacePtEnabledChanged((HomeTabMainViewModel) viewModel, (Resources) extra, liveData, (java.lang.Boolean) param1);
                break;
            }
            case 3: {
                HomeTabMainViewModel.onNewsPtNameChanged((HomeTabMainViewModel) viewModel, (Resources) extra, liveData, (java.lang.String) param1);
                break;
            }
            default: {
                BookingTabMainViewModel.onBookingLimitChanged((BookingTabMainViewModel) viewModel, liveData, (Application) extra, (java.lang.Integer) param1);
                break;
            }
        }
    }
}
