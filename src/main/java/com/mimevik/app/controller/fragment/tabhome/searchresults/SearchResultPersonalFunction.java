/*
 * Maps a value through one of two static functions, chosen by branch. Branch 0 passes a Long to
 * HomeTabSearchResultPagerViewModel, and any other number passes a CountryRules value to
 * MoreTabPersonalDetailsViewModel. The view model is stored as the shared base type, so it must
 * match the branch or the cast in apply throws ClassCastException.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;

import androidx.arch.core.util.Function;

public final class SearchResultPersonalFunction implements Function {
    // Selects the mapping that apply forwards to.
    public final int branch;
    public final LokaliseAwareAndroidViewModel viewModel;

    public SearchResultPersonalFunction(LokaliseAwareAndroidViewModel viewModel, int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object param1) {
        switch (branch) {
            case 0: {
                return HomeTabSearchResultPagerViewModel.mapLongValue((HomeTabSearchResultPagerViewModel) viewModel, (java.lang.Long) param1);
            }
            default: {
                return MoreTabPersonalDetailsViewModel.scpwdNumberVisibilityFor((MoreTabPersonalDetailsViewModel) viewModel, (com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel.CountryRules) param1);
            }
        }
    }
}
