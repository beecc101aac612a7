/*
 * Delivers a successful Volley response, cast to ApiResponse, to the challenge tab view model's
 * handleChallengeResponse, tagged with the index given at construction. One handler can then tell
 * apart the responses that come through listeners built with different indices.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

public final class ChallengeMainIndexedSuccessListener implements Response.Listener  {

    public final ChallengeTabMainViewModel viewModel;

    public final int index;

    public ChallengeMainIndexedSuccessListener(ChallengeTabMainViewModel viewModelArg,
                                               int index) {
        super();

        this.index = index;
        this.viewModel = viewModelArg;
    }

    @Override
    public void onResponse(Object objArg) {
        this.viewModel.handleChallengeResponse(this.index, ((ApiResponse)objArg));
    }
}
