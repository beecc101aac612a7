/*
 * Routes a Volley failure to one of three static error handlers, using the same codes as the home
 * main success listener: 0 for the booking summary, 1 for the picture update and any other code
 * for the distance unit. To keep both outcomes of a request on one screen, build this listener
 * with the same view model and code as its success listener. The view model is cast per branch, so
 * the code and the object must match.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitViewModel;

/* handles volley api error response */
public final class HomeMainErrorListener implements Response.ErrorListener {

    public final LokaliseAwareAndroidViewModel viewModel;

    public final int type;

    public HomeMainErrorListener(LokaliseAwareAndroidViewModel viewModelArg, int typeArg) {
        super();

        this.type = typeArg;
        this.viewModel = viewModelArg;
    }

    @Override
    public void onErrorResponse(VolleyError volleyErrorArg) {
        switch(this.type) {
            case 0:
                HomeTabMainViewModel.onBookingSummaryError(((HomeTabMainViewModel)this.viewModel), volleyErrorArg);
                break;

            case 1:
                MoreTabPersonalDetailsViewModel.onUpdatePictureError(((MoreTabPersonalDetailsViewModel)this.viewModel), volleyErrorArg);
                break;

            default:
                MoreTabDistanceUnitViewModel.onUpdateDistanceUnitError(((MoreTabDistanceUnitViewModel)this.viewModel), volleyErrorArg);
        }
    }
}
