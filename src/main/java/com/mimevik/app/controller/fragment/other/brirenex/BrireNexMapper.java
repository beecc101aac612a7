/*
 * Pairs the captured Resources with each incoming value and calls one of four static text or color
 * builders, picked by the selector.
 */
package com.mimevik.app.controller.fragment.other.brirenex;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.useronboarding.greeting.UserOnboardingGreetingViewModel;
import com.mimevik.app.model.UserModel;

import androidx.arch.core.util.Function;

public final class BrireNexMapper implements Function {
    // Picks which mapping this instance applies.
    public final int selector;
    /**
     * Passed as the first argument to whichever builder the selector picks.
     */
    public final Resources resources;

    public BrireNexMapper(Resources resources, int selector) {
        this.selector = selector;
        this.resources = resources;
    }

    @Override
    public final Object apply(Object obj) {
        // Selector 0 takes a String for support text, 1 a TopicFilter and 2 a LocationFilter for
        // refine hint colors; every other selector builds a greeting title from a UserModel.
        switch (this.selector) {
            case 0:
                return ParentBrireNexViewModel.buildCallSupportText(resources, (String) obj);
            case 1:
                return HomeTabSearchResultViewModel.classRefineHintTextColor(resources, (HomeTabSearchResultViewModel.TopicFilter) obj);
            case 2:
                return HomeTabSearchResultViewModel.locationRefineHintTextColor(resources, (HomeTabSearchResultViewModel.LocationFilter) obj);
            default:
                return UserOnboardingGreetingViewModel.buildTitle(resources, (UserModel) obj);
        }
    }
}
