/*
 * Volley success listener that passes each ApiResponse, with a captured view model and extra
 * object, to one of three static handlers chosen by a selector given at construction.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist;

import com.android.volley.Response;
import com.mimevik.app.ApplicationClass;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.mypasses.pager.HomeTabBookedDailyPassesListPagerViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.model.responses.ApiResponse;

public final class SessionsListResponseListener implements Response.Listener {
    // Picks which callback this instance forwards to.
    public final int selector;
    public final LokaliseAwareAndroidViewModel model;
    /**
     * A BookableListPagerViewModel.TabInfo for selectors 0 and 1, and an ApplicationClass for any
     * other value. The cast happens only when a response arrives, so a wrong pairing fails then
     * rather than at construction.
     */
    public final Object extra;

    public SessionsListResponseListener(LokaliseAwareAndroidViewModel model, Object obj, int selector) {
        this.selector = selector;
        this.model = model;
        extra = obj;
    }

    @Override
    public final void onResponse(Object obj) {
        // Selector 0 handles a sessions response and 1 a bookings response; every other selector
        // treats the response as a successful picture deletion.
        switch (this.selector) {
            case 0:
                ActivityTabSessionsListPagerViewModel.onSessionsResponse((ActivityTabSessionsListPagerViewModel) model, (BookableListPagerViewModel.TabInfo) extra, (ApiResponse) obj);
                return;
            case 1:
                HomeTabBookedDailyPassesListPagerViewModel.onBookingsResponse((HomeTabBookedDailyPassesListPagerViewModel) model, (BookableListPagerViewModel.TabInfo) extra, (ApiResponse) obj);
                return;
            default:
                MoreTabPersonalDetailsViewModel.onDeletePictureSuccess((MoreTabPersonalDetailsViewModel) model, (ApplicationClass) extra, (ApiResponse) obj);
                return;
        }
    }
}
