/*
 * Routes each LiveData value by the kind fixed at construction: kind 0 passes it as a String to
 * HomeTabSearchResultViewModel.observeTimezone, and any other kind casts it to Boolean.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import androidx.lifecycle.Observer;

public final class HomeTabSearchResultObserver implements Observer {
    public final int kind;

    public HomeTabSearchResultObserver(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object obj) {
        // The default label comes first, but switch matching ignores label order, so kind 0 still
        // reaches the timezone branch.
        switch (kind) {
            default:
                final Boolean loading = (Boolean) obj;
                int state = HomeTabSearchResultFragment.DEFAULT_INDEX;
                break;
            case 0:
                HomeTabSearchResultViewModel.observeTimezone((String) obj);
                break;
        }
    }
}
