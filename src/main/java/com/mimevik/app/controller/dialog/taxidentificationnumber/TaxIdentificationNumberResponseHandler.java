/*
 * Receives a Volley success response and hands it, cast to ApiResponse, to one of three static
 * handlers chosen by the selector given at construction. The target passed alongside is cast to
 * the class that the chosen handler expects, so the target and the selector must be paired.
 */
package com.mimevik.app.controller.dialog.taxidentificationnumber;

import com.android.volley.Response;
import com.mimevik.app.controller.activity.ParentAppCompatActivity;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.model.notifications.GoToPenaltyAction;
import com.mimevik.app.model.responses.ApiResponse;

public final class TaxIdentificationNumberResponseHandler implements Response.Listener {

    public final int selector;
    /**
     * Its runtime class must fit the cast in the selector's case: the dialog view model for 0, the
     * personal-details view model for 1, and an activity for any other value.
     */
    public final Object target;

    public TaxIdentificationNumberResponseHandler(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public void onResponse(Object response) {
        switch (selector) {
            case 1:
                MoreTabPersonalDetailsViewModel.onFetchLightMaintenanceModeSuccess((MoreTabPersonalDetailsViewModel) target, (ApiResponse) response);
                break;
            // Reached by any selector other than 0 or 1, for example 2.
            default:
                GoToPenaltyAction.GoToPenaltyLiveAction.onPenaltyLoaded((ParentAppCompatActivity) target, (ApiResponse) response);
                break;
            case 0:
                TaxIdentificationNumberDialogViewModel.handleUpdateUserResult((TaxIdentificationNumberDialogViewModel) target, (ApiResponse) response);
                break;
        }
    }
}
