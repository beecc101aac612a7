/*
 * Dispatches LiveData values to one of two handlers: a HomeTabSearchResultViewModel handler taking
 * an InstructorModel for branch 0, or a ProfileHeaderViewModel handler taking a MembershipModel
 * for any other branch. The view model is held as the shared base type and cast per branch. The
 * caller therefore has to supply a view model and a LiveData source that fit the branch it passes,
 * or a cast in onChanged throws ClassCastException.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class SearchResultInstructorObserver implements Observer {
    // Selects the callback that onChanged forwards to.
    public final int branch;
    public final MergeableLiveData liveData;
    public final Resources resources;
    public final Application application;
    public final LokaliseAwareAndroidViewModel viewModel;

    /**
     * Only the branch decides the handler. The view model's runtime type is never checked before
     * the cast.
     */
    public SearchResultInstructorObserver(int branch, Application application, Resources resources, LokaliseAwareAndroidViewModel viewModel, MergeableLiveData liveData) {
        this.branch = branch;
        this.viewModel = viewModel;
        this.liveData = liveData;
        this.resources = resources;
        this.application = application;
    }

    @Override
    public final void onChanged(Object param1) {
        switch (branch) {
            case 0: {
                HomeTabSearchResultViewModel.updateInstructorRefineBackgroundOnInstructor((HomeTabSearchResultViewModel) viewModel, liveData, resources, application, (com.mimevik.app.model.InstructorModel) param1);
                break;
            }
            default: {
                ProfileHeaderViewModel.refreshHomepageMessagesOnMembership((ProfileHeaderViewModel) viewModel, liveData, resources, application, (com.mimevik.app.model.MembershipModel) param1);
                break;
            }
        }
    }
}
