/*
 * Forwards LiveData changes to home tab handlers or to the checkout timer text handler, according
 * to a code. The first constructor takes the code for a HomeTabMainViewModel: 0 expects a Boolean,
 * 1 a UserModel and 2 an Integer. The second constructor fixes the code at 3 for a
 * CheckoutActivityViewModel, whose Boolean changes land in the default branch. The default branch
 * casts the view model to CheckoutActivityViewModel, so an observer built with the first
 * constructor must use code 0, 1 or 2.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.activity.checkout.CheckoutActivityViewModel;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class HomeMainCheckoutObserver implements Observer {

    public final Resources resources;

    public final LokaliseAwareAndroidViewModel viewModel;

    public final MergeableLiveData binder;

    public final int type;

    public HomeMainCheckoutObserver(HomeTabMainViewModel viewModelArg, Resources resourcesArg,
                                    MergeableLiveData binderArg,
                                    int typeArg) {
        super();

        this.type = typeArg;
        this.viewModel = viewModelArg;
        this.resources = resourcesArg;
        this.binder = binderArg;
    }

    /* binds the checkout activity callback */
    public HomeMainCheckoutObserver(CheckoutActivityViewModel viewModelArg, MergeableLiveData binderArg,
                                    Resources resourcesArg) {
        super();

        // 3 is the lowest code outside the named cases, so every change reaches
        // onTimerPausedForText.
        this.type = 3;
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
                HomeTabMainViewModel.onMarketplaceSourceChanged(((HomeTabMainViewModel)this.viewModel), this.resources, this.binder, ((UserModel)objArg));
                break;

            case 2:
                HomeTabMainViewModel.onNewsSourceChanged(((HomeTabMainViewModel)this.viewModel), this.resources, this.binder, ((Integer)objArg));
                break;

            default:
                CheckoutActivityViewModel.onTimerPausedForText(((CheckoutActivityViewModel)this.viewModel), this.binder, resources, ((Boolean)objArg));
                break;

        }
    }
}
