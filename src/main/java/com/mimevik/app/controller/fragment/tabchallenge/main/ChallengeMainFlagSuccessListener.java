/*
 * Delivers a successful Volley response to the challenge tab view model's
 * handleAchievementsResponse, together with a boolean chosen when the listener was built. The
 * payload is cast to ApiResponse, so a response of another type throws ClassCastException before
 * the handler runs.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

public final class ChallengeMainFlagSuccessListener implements Response.Listener  {

    public final boolean flag;

    public final ChallengeTabMainViewModel viewModel;

    public ChallengeMainFlagSuccessListener(ChallengeTabMainViewModel viewModelArg,
                                            boolean flagArg) {
        super();

        this.flag = flagArg;
        this.viewModel = viewModelArg;
    }

    @Override
    public void onResponse(Object objArg) {
        this.viewModel.handleAchievementsResponse(this.flag, ((ApiResponse)objArg));
    }
}
