/*
 * Forwards each changed value to one of five static update methods chosen by a selector, along
 * with a captured view model, MergeableLiveData and an extra object. Two convenience constructors
 * fix selectors 0 and 2 and store Resources as the extra. The general constructor accepts any
 * selector and an extra of any type, so its caller must supply what that selector's case casts to.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class SessionsListObserver implements Observer {
    // Picks which callback this instance forwards to.
    public final int selector;
    public final LokaliseAwareAndroidViewModel model;
    /**
     * Resources for selectors 0 to 3, and an Application for the default case.
     */
    public final Object extra;
    public final MergeableLiveData liveData;

    /**
     * Fixes selector 0: UserModel changes refresh the sessions pager.
     */
    public SessionsListObserver(ActivityTabSessionsListPagerViewModel activityTabSessionsListPagerViewModel, MergeableLiveData mergeableLiveData, Resources resources) {
        this.selector = 0;
        this.model = activityTabSessionsListPagerViewModel;
        this.liveData = mergeableLiveData;
        extra = resources;
    }

    /**
     * Fixes selector 2: Boolean changes feed updateRefineBackgroundOnConfig.
     */
    public SessionsListObserver(Resources resources, HomeTabSearchResultViewModel homeTabSearchResultViewModel, MergeableLiveData mergeableLiveData) {
        this.selector = 2;
        extra = resources;
        model = homeTabSearchResultViewModel;
        liveData = mergeableLiveData;
    }

    /**
     * This is the only way to reach selectors 1, 3 and the default. For example, selector 3 needs
     * a MoreTabMembershipViewModel and Resources, and selector 4 needs a ProfileHeaderViewModel
     * and an Application.
     */
    public SessionsListObserver(int selector, LokaliseAwareAndroidViewModel model, MergeableLiveData liveData, Object obj) {
        this.selector = selector;
        this.model = model;
        extra = obj;
        this.liveData = liveData;
    }

    @Override
    public final void onChanged(Object obj) {
        // The argument order differs from callee to callee, so the same fields are passed in
        // different positions.
        switch (this.selector) {
            case 0:
                ActivityTabSessionsListPagerViewModel.onUserChanged((ActivityTabSessionsListPagerViewModel) model, liveData, (Resources) extra, (UserModel) obj);
                return;
            case 1:
                HomeTabMainViewModel.onUserChanged((HomeTabMainViewModel) model, (Resources) extra, liveData, (UserModel) obj);
                return;
            case 2:
                HomeTabSearchResultViewModel.updateRefineBackgroundOnConfig((Resources) extra, (HomeTabSearchResultViewModel) model, liveData, (Boolean) obj);
                return;
            case 3:
                MoreTabMembershipViewModel.onMembershipChangedForBullets((MoreTabMembershipViewModel) model, (Resources) extra, liveData, (MembershipModel) obj);
                return;
            default:
                ProfileHeaderViewModel.refreshMemberDetailsOnCountry((ProfileHeaderViewModel) model, (Application) extra, liveData, (String) obj);
                return;
        }
    }
}
