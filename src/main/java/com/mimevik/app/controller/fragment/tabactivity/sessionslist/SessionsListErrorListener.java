/*
 * Volley error listener that routes a failed request's VolleyError to one of five static error
 * handlers on different view models. The handler is chosen by a selector given at construction,
 * along with the view model.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.choosepass.HomeTabChoosePassViewModel;
import com.mimevik.app.controller.fragment.tabhome.mypasses.pager.HomeTabBookedDailyPassesListPagerViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.model.viewModel.AppDataViewModel;

public final class SessionsListErrorListener implements Response.ErrorListener {
    // Picks which callback this instance forwards to.
    public final int selector;
    /**
     * Held as the common LokaliseAwareAndroidViewModel supertype. Each case casts it to the
     * concrete view model its handler expects, so the selector and the model must match or the
     * cast throws.
     */
    public final LokaliseAwareAndroidViewModel model;

    public SessionsListErrorListener(LokaliseAwareAndroidViewModel model, int selector) {
        this.selector = selector;
        this.model = model;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Cases 0 to 3 cover sessions, daily passes, bookings and picture deletion. Selector 4, or
        // any other unmatched value including negatives, goes to the topic data handler.
        switch (this.selector) {
            case 0:
                ActivityTabSessionsListPagerViewModel.onSessionsError((ActivityTabSessionsListPagerViewModel) model, error);
                return;
            case 1:
                HomeTabChoosePassViewModel.onLoadDailyPassesError((HomeTabChoosePassViewModel) model, error);
                return;
            case 2:
                HomeTabBookedDailyPassesListPagerViewModel.onBookingsError((HomeTabBookedDailyPassesListPagerViewModel) model, error);
                return;
            case 3:
                MoreTabPersonalDetailsViewModel.onDeletePictureError((MoreTabPersonalDetailsViewModel) model, error);
                return;
            default:
                AppDataViewModel.onTopicDataError((AppDataViewModel) model, error);
        }
    }
}
