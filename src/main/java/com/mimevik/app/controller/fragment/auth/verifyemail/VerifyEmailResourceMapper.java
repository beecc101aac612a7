/*
 * Adapts one of five Resources-aware conversions to the androidx Function interface, so one class
 * can act as the mapping step for transformations on several screens. The constructor fixes both
 * the Resources and an integer selector. On each call, apply uses the selector to choose which
 * static view-model helper gets the input, cast to the type that helper expects.
 */
package com.mimevik.app.controller.fragment.auth.verifyemail;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.model.UserModel;

import java.util.Calendar;

public final class VerifyEmailResourceMapper implements androidx.arch.core.util.Function {
    public final int selector;
    public final Resources resources;

    public VerifyEmailResourceMapper(Resources resources, int selector) {
        this.selector = selector;
        this.resources = resources;
    }

    @Override
    public final Object apply(Object obj) {
        // Any selector outside 0 to 3, including negative values, falls to the default branch,
        // which treats the input as a UserModel. An input of the wrong type for the chosen branch
        // throws ClassCastException at the cast.
        int i = this.selector;
        Resources resources = this.resources;
        switch (i) {
            case 0:
                return AuthVerifyEmailViewModel.mapCountdownToText(resources, (Long) obj);
            case 1:
                return CheckoutFragmentViewModel.mapTextToMessage(resources, (String) obj);
            case 2:
                return HomeTabSearchResultViewModel.subTopicFilterTextColor(resources, (HomeTabSearchResultViewModel.TopicFilter) obj);
            case 3:
                return HomeTabSearchResultViewModel.timeRefineHintTextColor(resources, (Calendar) obj);
            default:
                return MoreTabMainViewModel.toDistanceUnitText(resources, (UserModel) obj);
        }
    }
}
