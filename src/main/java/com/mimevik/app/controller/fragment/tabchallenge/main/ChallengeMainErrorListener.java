/*
 * Sends every Volley request failure straight to the challenge tab view model's
 * handleChallengeError. It does no filtering and keeps no state beyond the view model reference.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ChallengeMainErrorListener implements Response.ErrorListener  {

    public final ChallengeTabMainViewModel viewModel;

    public ChallengeMainErrorListener(ChallengeTabMainViewModel viewModelArg) {
        super();

        this.viewModel = viewModelArg;
    }

    @Override
    public void onErrorResponse(VolleyError volleyErrorArg) {
        this.viewModel.handleChallengeError(volleyErrorArg);
    }
}
