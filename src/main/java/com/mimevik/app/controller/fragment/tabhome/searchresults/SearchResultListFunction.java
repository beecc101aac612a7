/*
 * Implements a one-argument androidx Function that maps a value through one of two
 * HomeTabSearchResultViewModel static methods, chosen by branch. Branch 0 maps a List, and any
 * other number maps a TopicFilter. apply returns whatever the chosen method returns, so the output
 * type depends on the branch.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import androidx.arch.core.util.Function;

public final class SearchResultListFunction implements Function {
    // Selects the mapping that apply forwards to.
    public final int branch;
    public final HomeTabSearchResultViewModel viewModel;

    public SearchResultListFunction(HomeTabSearchResultViewModel viewModel, int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object param1) {
        switch (branch) {
            case 0: {
                return HomeTabSearchResultViewModel.mapTopicGroups(viewModel, (java.util.List) param1);
            }
            default: {
                return HomeTabSearchResultViewModel.subTopicFilterText(viewModel, (com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel.TopicFilter) param1);
            }
        }
    }
}
