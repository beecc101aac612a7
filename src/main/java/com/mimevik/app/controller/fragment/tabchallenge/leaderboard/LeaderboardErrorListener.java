/*
 * Routes a failed Volley request to the error handler of the view model that built this listener,
 * picked by an integer code fixed at construction. One class serves four screens: codes 0, 1 and 2
 * each pick a named view model, and every other code, negative ones included, goes to the feedback
 * handler. The stored view model must be an instance of the class cast for its code, or
 * onErrorResponse throws ClassCastException before any handler runs.
 */
package com.mimevik.app.controller.fragment.tabchallenge.leaderboard;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabDailyPassDisplayViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel;
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel;

public final class LeaderboardErrorListener implements Response.ErrorListener  {

    public final LokaliseAwareAndroidViewModel viewModel;

    public final int type;

    public LeaderboardErrorListener(LokaliseAwareAndroidViewModel viewModelArg, int typeArg) {
        super();

        this.type = typeArg;
        this.viewModel = viewModelArg;
    }

    @Override
    public void onErrorResponse(VolleyError volleyErrorArg) {
        // For example, type 7 or type -1 reaches the default branch and calls
        // onFeedbackSubmitFailed with the error.
        switch(this.type) {
            /* view challenge leaderboard tab */
            case 0:
                ((ChallengeTabLeaderboardViewModel)this.viewModel).onLoadLeaderboardError(volleyErrorArg);
                break;

            /* view home daily pass display tab */
            case 1:
                ((HomeTabDailyPassDisplayViewModel)this.viewModel).onUseDailyPassError(volleyErrorArg);
                break;

            /* view more -> delete account tab */
            case 2:
                ((MoreTabDeleteAccountViewModel)this.viewModel).handleDeleteAccountError(volleyErrorArg);
                break;

            /* view more -> send feedback tab */
            default:
                ((MoreTabSendFeedbackViewModel)this.viewModel).onFeedbackSubmitFailed(volleyErrorArg);
                break;
        }
    }
}
