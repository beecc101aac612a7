/*
 * Shared Volley error callback that sends an error, together with the stored target, to one of
 * seven handlers chosen by the number given at construction. The target is kept as a plain Object
 * and cast in each branch. 0 takes the splash update-policy view model, 1 the tax identification
 * dialog view model, 2 the BrireNex main view model, 3 the home tab's booking limits and 4 the
 * personal-details maintenance-mode fetch. 5 takes an activity for the penalty action, and any
 * other value takes the app data view model. A target of the wrong type throws ClassCastException
 * when an error arrives.
 */
package com.mimevik.app.controller.activity.splash;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.activity.ParentAppCompatActivity;
import com.mimevik.app.controller.dialog.taxidentificationnumber.TaxIdentificationNumberDialogViewModel;
import com.mimevik.app.controller.fragment.other.brirenex.regular.BrireNexMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.model.notifications.GoToPenaltyAction;
import com.mimevik.app.model.viewModel.AppDataViewModel;

public final class SplashErrorListener implements Response.ErrorListener {
    public final int switchingCondition;
    public final Object target;

    public SplashErrorListener(int i, Object obj) {
        this.switchingCondition = i;
        this.target = obj;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        int i = this.switchingCondition;
        Object obj = this.target;
        // Negative numbers and values above 5 all reach the default branch.
        switch (i) {
            case 0:
                SplashActivityViewModel.onFetchUpdatePolicyError((SplashActivityViewModel) obj, volleyError);
                break;
            case 1:
                TaxIdentificationNumberDialogViewModel.handleUpdateUserError((TaxIdentificationNumberDialogViewModel) obj, volleyError);
                break;
            case 2:
                BrireNexMainViewModel.onSubmitRequestFailed((BrireNexMainViewModel) obj, volleyError);
                break;
            case 3:
                HomeTabMainViewModel.onBookingLimitsError((HomeTabMainViewModel) obj, volleyError);
                break;
            case 4:
                MoreTabPersonalDetailsViewModel.onFetchLightMaintenanceModeError((MoreTabPersonalDetailsViewModel) obj, volleyError);
                break;
            case 5:
                GoToPenaltyAction.GoToPenaltyLiveAction.onPenaltyFailed((ParentAppCompatActivity) obj, volleyError);
                break;
            default:
                AppDataViewModel.onInstructorDataError((AppDataViewModel) obj, volleyError);
                break;
        }
    }

}
