/*
 * Funnels LiveData changes into one of four static handlers on HomeTabSearchResultViewModel,
 * MoreTabPersonalDetailsViewModel, MoreTabMainViewModel and ProfileHeaderViewModel. Two
 * constructors fix the branch from their view-model type: 1 for the personal-details model and 2
 * for MoreTabMainViewModel. That leaves branch 0 and the ProfileHeaderViewModel default to the
 * general constructor, which takes the branch from the caller. onChanged casts the stored view
 * model and the value for the chosen branch. Every handler gets the same merged LiveData,
 * Resources and Application, though in differing argument orders.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class SearchResultMultiObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MergeableLiveData liveData;
    public final Resources resources;
    public final Application application;

    /**
     * The branch and view model must agree. Branch 0 needs a HomeTabSearchResultViewModel, and any
     * number outside 0 to 2 needs a ProfileHeaderViewModel; otherwise the cast in onChanged throws
     * ClassCastException.
     */
    public SearchResultMultiObserver(int branch, Application application, Resources resources, LokaliseAwareAndroidViewModel viewModel, MergeableLiveData liveData) {
        this.branch = branch;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.resources = resources;
        this.application = application;
    }

    public SearchResultMultiObserver(
            Resources resources,
            MoreTabMainViewModel viewModel,
            MergeableLiveData liveData,
            Application application) {
        branch = 2;
        this.resources = resources;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.application = application;
    }

    public SearchResultMultiObserver(MoreTabPersonalDetailsViewModel viewModel, Resources resources, MergeableLiveData liveData, Application application) {
        branch = 1;
        this.viewModel = viewModel;
        this.resources = resources;
        this.liveData = liveData;
        this.application = application;
    }

    @Override
    public final void onChanged(Object param1) {
        switch (branch) {
            case 0: {
                HomeTabSearchResultViewModel.updateRefineBackgroundOnFlag((HomeTabSearchResultViewModel) viewModel, liveData, resources, application, (java.lang.Boolean) param1);
                break;
            }
            case 1: {
                MoreTabPersonalDetailsViewModel.onBaseSelfServiceUriChangedByUri((MoreTabPersonalDetailsViewModel) viewModel, resources, liveData, application, (java.lang.String) param1);
                break;
            }
            case 2: {
                MoreTabMainViewModel.onTermsLinkCodeChanged(resources, (MoreTabMainViewModel) viewModel, liveData, application, (java.lang.String) param1);
                break;
            }
            // Catches every number other than 0, 1 and 2, including negatives.
            default: {
                ProfileHeaderViewModel.refreshHomepageMessagesOnFlag((ProfileHeaderViewModel) viewModel, liveData, resources, application, (java.lang.Boolean) param1);
                break;
            }
        }
    }
}
