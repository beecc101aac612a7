/*
 * Maps values through one of two static functions picked by branch. Branch 0 converts a Boolean
 * using a HomeTabSearchResultPagerViewModel and the Application. Any other number passes a String,
 * Resources and the Application to MoreTabReferAFriendViewModel.createBrandedText.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabmore.referfriend.MoreTabReferAFriendViewModel;

import androidx.arch.core.util.Function;

public final class SearchResultPagerFunction implements Function {
    // Selects the mapping that apply forwards to.
    public final int branch;
    /**
     * Holds the pager view model for branch 0 and Resources otherwise; apply casts it accordingly.
     */
    public final Object extra;
    public final Application application;

    public SearchResultPagerFunction(Object extra, Application application, int branch) {
        this.branch = branch;
        this.extra = extra;
        this.application = application;
    }

    @Override
    public final Object apply(Object param1) {
        switch (branch) {
            case 0: {
                return HomeTabSearchResultPagerViewModel.mapFlag((HomeTabSearchResultPagerViewModel) extra, application, (java.lang.Boolean) param1);
            }
            default: {
                return MoreTabReferAFriendViewModel.createBrandedText(application, (Resources) extra, (java.lang.String) param1);
            }
        }
    }
}
