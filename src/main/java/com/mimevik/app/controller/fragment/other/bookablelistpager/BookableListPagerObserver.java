/*
 * Hands each changed value to one of two static update methods, along with a captured view model,
 * MergeableLiveData and an extra object. The extra has no fixed type and its meaning depends on
 * the selector, so whoever constructs this must pair the two correctly.
 */
package com.mimevik.app.controller.fragment.other.bookablelistpager;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class BookableListPagerObserver implements Observer {
    // Picks which callback this instance forwards to.
    public final int selector;
    public final LokaliseAwareAndroidViewModel model;
    public final MergeableLiveData liveData;
    /**
     * Resources when the selector is 0, and an Application for any other selector.
     */
    public final Object extra;

    public BookableListPagerObserver(int selector, LokaliseAwareAndroidViewModel model, MergeableLiveData liveData, Object extra) {
        this.selector = selector;
        this.model = model;
        this.liveData = liveData;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object obj) {
        // Case 0 also casts the model to BookableListPagerViewModel and the value to Integer; the
        // default casts them to HomeTabSearchResultViewModel and UserModel.
        switch (this.selector) {
            case 0:
                BookableListPagerViewModel.updateNoResultTextOnLoader((BookableListPagerViewModel) model, liveData, (Resources) extra, (Integer) obj);
                return;
            default:
                HomeTabSearchResultViewModel.updateCurrentTimezoneOnUser((HomeTabSearchResultViewModel) model, liveData, (Application) extra, (UserModel) obj);
        }
    }
}
