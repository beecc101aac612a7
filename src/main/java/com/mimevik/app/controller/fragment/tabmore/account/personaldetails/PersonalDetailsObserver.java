/*
 * Bridges LiveData updates to static handlers of two view models, with the constructor fixing
 * which one. The first constructor builds a kind 0 observer that passes a UserModel to
 * MoreTabPersonalDetailsViewModel.onUserChanged. The second builds a kind 1 observer that passes a
 * Boolean to ProfileHeaderViewModel.onPersonalDetailsStateChanged. Both handlers get the
 * Resources, MergeableLiveData target and Application captured at construction.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class PersonalDetailsObserver implements Observer {
    public final int kind;
    /**
     * Typed as the shared base class so one field can hold either view model; onChanged casts it
     * back to the class that matches kind.
     */
    public final LokaliseAwareAndroidViewModel viewModel;
    public final Resources resources;
    public final MergeableLiveData target;
    public final Application application;

    public PersonalDetailsObserver(MoreTabPersonalDetailsViewModel viewModel, Resources resources, MergeableLiveData target, Application application) {
        kind = 0;
        this.viewModel = viewModel;
        this.resources = resources;
        this.target = target;
        this.application = application;
    }

    public PersonalDetailsObserver(ProfileHeaderViewModel viewModel, MergeableLiveData target, Resources resources, Application application) {
        kind = 1;
        this.viewModel = viewModel;
        this.target = target;
        this.resources = resources;
        this.application = application;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                MoreTabPersonalDetailsViewModel.onUserChanged(
                        (MoreTabPersonalDetailsViewModel) viewModel, resources, target, application, (UserModel) obj);
                break;
            // Any kind other than 0 lands here; the shown constructors set only 0 or 1, so for
            // kind 1 the cast to ProfileHeaderViewModel holds.
            default:
                ProfileHeaderViewModel.onPersonalDetailsStateChanged(
                        (ProfileHeaderViewModel) viewModel, target, resources, application, (Boolean) obj);
                break;
        }
    }
}
