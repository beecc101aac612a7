/*
 * Relays LiveData changes to HomeTabMainViewModel static handlers, passing the stored resources
 * and MergeableLiveData binder. Code 0 sends a MembershipModel to onCarouselSourceChanged, and any
 * other code sends a Boolean to onMarketplaceSourceChanged. Each cast throws ClassCastException if
 * the value has a different runtime type, so the code must match the source being observed.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeMainMembershipObserver implements Observer {

    public final Resources resources;

    public final HomeTabMainViewModel viewModel;

    public final MergeableLiveData binder;

    public final int type;

    public HomeMainMembershipObserver(HomeTabMainViewModel viewModelArg, Resources resourcesArg,
                                      MergeableLiveData binderArg,
                                      int typeArg) {
        super();

        this.type = typeArg;
        this.viewModel = viewModelArg;
        this.resources = resourcesArg;
        this.binder = binderArg;
    }

    @Override
    public void onChanged(Object objArg) {
        switch(this.type) {
            case 0:
                HomeTabMainViewModel.onCarouselSourceChanged(this.viewModel, this.resources, this.binder, ((MembershipModel)objArg));
                break;

            // Negative codes land here too, so -1 behaves exactly like 1.
            default:
                HomeTabMainViewModel.onMarketplaceSourceChanged(this.viewModel, this.resources, this.binder, ((Boolean)objArg));
                break;
        }
    }
}
