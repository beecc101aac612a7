/*
 * Shared Volley success callback that routes a response to one of three view-model handlers. Each
 * handler receives the view model, a context and the response cast to ApiResponse. The number
 * passed at construction picks the branch: 0 for the splash update-policy handler, which needs a
 * SplashActivity as the context. 1 selects the BrireNex submit handler, and any other value the
 * booking-limits handler; both of these need the ApplicationClass.
 */
package com.mimevik.app.controller.activity.splash;

import android.content.ContextWrapper;

import com.android.volley.Response;
import com.mimevik.app.ApplicationClass;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.other.brirenex.regular.BrireNexMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.model.responses.ApiResponse;

public final class SplashResponseListener implements Response.Listener {
    /**
     * Typed as ContextWrapper so that both an activity and the application object fit; the branch
     * decides which concrete type it must be.
     */
    public final ContextWrapper contextWrapper;
    public final LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel;
    public final int switchingCondition;

    public SplashResponseListener(LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel, ContextWrapper contextWrapper, int i) {
        this.switchingCondition = i;
        this.lokaliseAwareAndroidViewModel = lokaliseAwareAndroidViewModel;
        this.contextWrapper = contextWrapper;
    }

    @Override
    public final void onResponse(Object apiResponse) {
        int i = this.switchingCondition;
        ContextWrapper contextWrapper = this.contextWrapper;
        LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel = this.lokaliseAwareAndroidViewModel;
        switch (i) {
            case 0:
                SplashActivityViewModel.onFetchUpdatePolicySuccess((SplashActivityViewModel) lokaliseAwareAndroidViewModel, (SplashActivity) contextWrapper, (ApiResponse) apiResponse);
                break;
            case 1:
                BrireNexMainViewModel.onSubmitRequestSucceeded((BrireNexMainViewModel) lokaliseAwareAndroidViewModel, (ApplicationClass) contextWrapper, (ApiResponse) apiResponse);
                break;
            default:
                HomeTabMainViewModel.onBookingLimitsLoaded((HomeTabMainViewModel) lokaliseAwareAndroidViewModel, (ApplicationClass) contextWrapper, (ApiResponse) apiResponse);
                break;
        }
    }

}
