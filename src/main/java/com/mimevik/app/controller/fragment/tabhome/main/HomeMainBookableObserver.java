/*
 * Turns LiveData changes into calls on home tab or bookable list pager view model handlers, each
 * passing along the resources and the MergeableLiveData binder captured at construction. The first
 * constructor takes a code from the caller for a HomeTabMainViewModel. The second constructor
 * fixes the code at 2, so those observers always reach the default branch, which updates the
 * pager's no-result text. Code 0 expects a Boolean, code 1 a MembershipModel, and the default
 * expects an Integer.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel;
import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeMainBookableObserver implements Observer {

    public final Resources resources;

    public final LokaliseAwareAndroidViewModel viewModel;

    public final MergeableLiveData binder;

    public final int type;

    public HomeMainBookableObserver(HomeTabMainViewModel viewModelArg, Resources resourcesArg,
                                    MergeableLiveData binderArg,
                                    int typeArg) {
        super();

        this.type = typeArg;
        this.viewModel = viewModelArg;
        this.resources = resourcesArg;
        this.binder = binderArg;
    }

    public HomeMainBookableObserver(BookableListPagerViewModel viewModelArg, MergeableLiveData binderArg,
                                    Resources resourcesArg) {
        super();

        // Fixed code 2 sends every change to the default branch, the only one that casts the view
        // model to BookableListPagerViewModel.
        this.type = 2;
        this.viewModel = viewModelArg;
        this.resources = resourcesArg;
        this.binder = binderArg;
    }

    @Override
    public void onChanged(Object objArg) {
        switch(this.type) {
            case 0:
                HomeTabMainViewModel.onCarouselSourceChanged(((HomeTabMainViewModel)this.viewModel), this.resources, this.binder, ((Boolean)objArg));
                break;

            case 1:
                HomeTabMainViewModel.onMarketplaceSourceChanged(((HomeTabMainViewModel)this.viewModel), this.resources, this.binder, ((MembershipModel)objArg));
                break;

            default:
                BookableListPagerViewModel.updateNoResultTextOnIndex(((BookableListPagerViewModel)this.viewModel), this.binder, resources, ((Integer)objArg));
        }
    }
}
