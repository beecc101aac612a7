/*
 * Maps a UserModel or a LocationFilter using captured Resources, Application and view model. The
 * selector is not passed in: each of the two constructors fixes it, so the choice of constructor
 * decides which mapping the instance performs.
 */
package com.mimevik.app.controller.fragment.other.brirenex.vod;

import android.app.Application;
import android.content.res.Resources;

import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.UserModel;

import androidx.arch.core.util.Function;

public final class BrireNexVodMapper implements Function {
    // Picks which mapping this instance applies.
    public final int selector;
    public final Resources resources;
    public final Application application;
    /**
     * Typed as the shared TabLayoutViewModel supertype and cast back in apply to the concrete
     * class that the selector implies.
     */
    public final TabLayoutViewModel viewModel;

    public BrireNexVodMapper(Resources resources, Application application, BrireNexMainVODViewModel viewModel) {
        this.selector = 0;
        this.resources = resources;
        this.application = application;
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.selector) {
            case 0:
                return BrireNexMainVODViewModel.mapUser(resources, application, (BrireNexMainVODViewModel) viewModel, (UserModel) obj);
            default:
                return HomeTabSearchResultViewModel.locationFilterText((HomeTabSearchResultViewModel) viewModel, application, resources, (HomeTabSearchResultViewModel.LocationFilter) obj);
        }
    }
    /**
     * Fixes selector 1, so apply builds location filter text from a LocationFilter.
     */
    public BrireNexVodMapper(HomeTabSearchResultViewModel viewModel, Application application, Resources resources) {
        this.selector = 1;
        this.viewModel = viewModel;
        this.application = application;
        this.resources = resources;
    }
}
