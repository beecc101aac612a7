/*
 * Routes a successful Volley response to one of three static handlers, each taking the view model,
 * the application object and the response cast to ApiResponse. Code 0 goes to the home tab booking
 * summary, code 1 to the personal details picture update, and any other code to the distance unit
 * update. The view model field is typed by the shared base class, so each branch casts it, and the
 * code and the object passed in must match.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import com.android.volley.Response;
import com.mimevik.app.ApplicationClass;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitViewModel;
import com.mimevik.app.model.responses.ApiResponse;

/* handles volley api success response */
public final class HomeMainApiSuccessListener implements Response.Listener {

    public final ApplicationClass app;

    public final LokaliseAwareAndroidViewModel viewModel;

    public final int type;

    public HomeMainApiSuccessListener(LokaliseAwareAndroidViewModel viewModelArg,
                                      ApplicationClass appArg,
                                      int typeArg) {
        super();

        this.type = typeArg;
        this.viewModel = viewModelArg;
        this.app = appArg;
    }

    @Override
    public void onResponse(Object objArg) {
        switch(this.type) {
            case 0:
                HomeTabMainViewModel.onBookingSummaryLoaded(((HomeTabMainViewModel)this.viewModel), this.app, ((ApiResponse)objArg));
                break;

            case 1:
                MoreTabPersonalDetailsViewModel.onUpdatePictureSuccess(((MoreTabPersonalDetailsViewModel)this.viewModel), this.app, ((ApiResponse)objArg));
                break;

            default:
                MoreTabDistanceUnitViewModel.onUpdateDistanceUnitSuccess(((MoreTabDistanceUnitViewModel)this.viewModel), this.app, ((ApiResponse)objArg));
        }
    }
}
