/*
 * Observes a LiveData source and pushes each new value into one of three view-model handlers,
 * together with a MergeableLiveData target and an extra context value. The selector picks the
 * handler. The untyped value field is cast to Resources for selector 0 and the default branch, and
 * to Application for selector 1. The second constructor sets the selector to 2, so it always wires
 * the search-result date handler.
 */
package com.mimevik.app.controller.fragment.checkout;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;

import java.util.Calendar;
import java.util.List;

public final class CheckoutLiveDataObserver implements Observer {
    public final int selector;
    public final LokaliseAwareAndroidViewModel viewModel;
    public final com.mimevik.app.util.livedataktx.MergeableLiveData liveData;
    /**
     * Held as an Object because its real type depends on the selector, so the caller must pass the
     * matching kind.
     */
    public final Object value;

    public CheckoutLiveDataObserver(int selector, LokaliseAwareAndroidViewModel viewModel, com.mimevik.app.util.livedataktx.MergeableLiveData liveData, Object value) {
        this.selector = selector;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.value = value;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.selector;
        com.mimevik.app.util.livedataktx.MergeableLiveData liveData = this.liveData;
        Object value = this.value;
        LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel = this.viewModel;
        switch (i) {
            case 0:
                CheckoutFragmentViewModel.onTextChanged((CheckoutFragmentViewModel) lokaliseAwareAndroidViewModel, liveData, (Resources) value, (String) obj);
                return;
            case 1:
                BookingTabMainViewModel.onBookingsChanged((BookingTabMainViewModel) lokaliseAwareAndroidViewModel, liveData, (Application) value, (List) obj);
                return;
            default:
                // This branch passes the Resources first, unlike the other two, to match the
                // argument order of the search-result handler.
                HomeTabSearchResultViewModel.onDateChanged((Resources) value, (HomeTabSearchResultViewModel) lokaliseAwareAndroidViewModel, liveData, (Calendar) obj);
                return;
        }
    }

    /**
     * Fixing the selector at 2 lands in the default branch, so the Resources passed here always
     * meet the cast that branch expects.
     */
    public CheckoutLiveDataObserver(Resources resources, HomeTabSearchResultViewModel homeTabSearchResultViewModel, com.mimevik.app.util.livedataktx.MergeableLiveData mergeableLiveData) {
        this.selector = 2;
        this.value = resources;
        this.viewModel = homeTabSearchResultViewModel;
        this.liveData = mergeableLiveData;
    }
}
