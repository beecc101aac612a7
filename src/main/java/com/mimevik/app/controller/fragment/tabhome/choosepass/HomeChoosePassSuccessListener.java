/*
 * Passes a successful Volley response, cast to ApiResponse, to the static onDailyPassesLoaded of
 * HomeTabChoosePassViewModel, together with the view model captured at construction.
 */
package com.mimevik.app.controller.fragment.tabhome.choosepass;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

/**
 * Handles the onResponse event.
 */
public final class HomeChoosePassSuccessListener implements Response.Listener  {

    /**
     * The instance that the static handler receives as its first argument.
     */
    public final HomeTabChoosePassViewModel viewModel;

    public HomeChoosePassSuccessListener(HomeTabChoosePassViewModel viewModelArg) {
        super();

        this.viewModel = viewModelArg;
    }

    @Override
    public void onResponse(Object objArg) {
        HomeTabChoosePassViewModel.onDailyPassesLoaded(this.viewModel, ((ApiResponse)objArg));
    }
}
