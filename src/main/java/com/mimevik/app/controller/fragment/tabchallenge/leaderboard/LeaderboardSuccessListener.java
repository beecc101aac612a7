/*
 * Handles successful Volley responses in the same way as the leaderboard error listener, and uses
 * the same codes. Codes 0 and 1 cast the response to ApiResponse and hand it on, so a response of
 * another type throws ClassCastException. Code 2 and every other code ignore the payload and only
 * report that the request finished.
 */
package com.mimevik.app.controller.fragment.tabchallenge.leaderboard;

import com.android.volley.Response;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabDailyPassDisplayViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel;
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel;
import com.mimevik.app.model.responses.ApiResponse;

public final class LeaderboardSuccessListener implements Response.Listener  {

    public final LokaliseAwareAndroidViewModel viewModel;

    public final int type;

    public LeaderboardSuccessListener(LokaliseAwareAndroidViewModel viewModelArg, int typeArg) {
        super();

        this.type = typeArg;
        this.viewModel = viewModelArg;
    }

    @Override
    public void onResponse(Object objArg) {
        switch(this.type) {
            case 0:
                ((ChallengeTabLeaderboardViewModel)this.viewModel).onLeaderboardLoaded((ApiResponse)objArg);
                break;
            case 1:
                ((HomeTabDailyPassDisplayViewModel)this.viewModel).onUseDailyPassSuccess((ApiResponse)objArg);
                break;
            case 2:
                ((MoreTabDeleteAccountViewModel)this.viewModel).handleDeleteAccountSuccess();
                break;
            default:
                ((MoreTabSendFeedbackViewModel)this.viewModel).onFeedbackSubmitted();
        }
    }
}
