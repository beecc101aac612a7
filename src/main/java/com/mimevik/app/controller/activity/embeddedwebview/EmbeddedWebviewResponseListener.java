/*
 * Shared Volley success callback that routes a response to one of five view-model handlers, chosen
 * by the integer given at construction. Both the stored view model and the response are cast to
 * the types that branch expects. The creator must pair each number with the matching view model: 0
 * for the embedded-webview token fetch, 1 for splash user details, 2 for joining a challenge, 3
 * for a password update, and any other value for a user update. A mismatched pair fails with
 * ClassCastException when the response arrives, not when the listener is built.
 */
package com.mimevik.app.controller.activity.embeddedwebview;

import com.android.volley.Response;
import com.mimevik.app.controller.activity.splash.SplashActivityViewModel;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabchallenge.challengedetails.ChallengeTabChallengeDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel;
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel;
import com.mimevik.app.model.responses.ApiResponse;
import com.mimevik.app.model.responses.idp.IdpApiResponse;

public final class EmbeddedWebviewResponseListener implements Response.Listener {
    /**
     * Held as the common base type; each branch casts it to its own concrete view model.
     */
    public final LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel;
    public final int switchingCondition;

    public EmbeddedWebviewResponseListener(LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel, int i) {
        this.switchingCondition = i;
        this.lokaliseAwareAndroidViewModel = lokaliseAwareAndroidViewModel;
    }

    @Override
    public final void onResponse(Object response) {
        int i = this.switchingCondition;
        LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel = this.lokaliseAwareAndroidViewModel;
        // Branches 0 and 3 cast the response to IdpApiResponse, and all other branches cast it to
        // ApiResponse. Negative numbers and numbers above 3 fall into the user-update branch.
        switch (i) {
            case 0:
                EmbeddedWebviewViewModel.onFetchTokenSuccess((EmbeddedWebviewViewModel) lokaliseAwareAndroidViewModel, (IdpApiResponse) response);
                break;
            case 1:
                SplashActivityViewModel.onFetchUserDetailsSuccess((SplashActivityViewModel) lokaliseAwareAndroidViewModel, (ApiResponse) response);
                break;
            case 2:
                ChallengeTabChallengeDetailsViewModel.onJoinTheChallengeSuccess((ChallengeTabChallengeDetailsViewModel) lokaliseAwareAndroidViewModel, (ApiResponse) response);
                break;
            case 3:
                MoreTabUpdatePasswordViewModel.onUpdatePasswordSuccess((MoreTabUpdatePasswordViewModel) lokaliseAwareAndroidViewModel, (IdpApiResponse) response);
                break;
            default:
                UserUpdateViewModel.onUpdateSuccess((UserUpdateViewModel) lokaliseAwareAndroidViewModel, (ApiResponse) response);
                break;
        }
    }
}
