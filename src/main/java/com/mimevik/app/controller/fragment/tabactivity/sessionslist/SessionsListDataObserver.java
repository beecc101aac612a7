/*
 * Forwards each changed value to one of three static update methods, along with a captured view
 * model, MergeableLiveData and Resources. No constructor takes a selector; each one fixes it, and
 * the overloads are told apart by parameter types and order, so the constructor called decides the
 * callback. The model field is typed as the common LokaliseAwareAndroidViewModel supertype and
 * cast back in onChanged.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class SessionsListDataObserver implements Observer {
    // Picks which callback this instance forwards to.
    public final int selector;
    public final Resources resources;
    public final LokaliseAwareAndroidViewModel model;
    public final MergeableLiveData liveData;

    /**
     * Fixes selector 0: a Long value updates the QR timestamp on the sessions pager view model.
     */
    public SessionsListDataObserver(ActivityTabSessionsListPagerViewModel activityTabSessionsListPagerViewModel, MergeableLiveData mergeableLiveData, Resources resources) {
        this.selector = 0;
        this.model = activityTabSessionsListPagerViewModel;
        this.liveData = mergeableLiveData;
        this.resources = resources;
    }

    /**
     * Fixes selector 1: TopicFilter changes update the search results refine background.
     */
    public SessionsListDataObserver(Resources resources, HomeTabSearchResultViewModel homeTabSearchResultViewModel, MergeableLiveData mergeableLiveData) {
        this.selector = 1;
        this.resources = resources;
        model = homeTabSearchResultViewModel;
        liveData = mergeableLiveData;
    }

    /**
     * Fixes selector 2: country String changes update the membership bullets.
     */
    public SessionsListDataObserver(MoreTabMembershipViewModel moreTabMembershipViewModel, Resources resources, MergeableLiveData mergeableLiveData) {
        this.selector = 2;
        this.model = moreTabMembershipViewModel;
        this.resources = resources;
        this.liveData = mergeableLiveData;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only the constructors set the selector, so it is always 0, 1 or 2, and the default
        // branch handles only the membership case.
        switch (this.selector) {
            case 0:
                ActivityTabSessionsListPagerViewModel.onQrTimestampChanged((ActivityTabSessionsListPagerViewModel) model, liveData, resources, (Long) obj);
                return;
            case 1:
                HomeTabSearchResultViewModel.updateRefineBackgroundOnTopic(resources, (HomeTabSearchResultViewModel) model, liveData, (HomeTabSearchResultViewModel.TopicFilter) obj);
                return;
            default:
                MoreTabMembershipViewModel.onCountryChangedForBullets((MoreTabMembershipViewModel) model, resources, liveData, (String) obj);
                return;
        }
    }
}
