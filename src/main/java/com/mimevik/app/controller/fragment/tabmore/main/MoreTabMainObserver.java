/*
 * Forwards LiveData updates to one of two static handlers, picked by which constructor built the
 * observer. A kind 0 observer passes the value as a List to
 * MoreTabMainViewModel.onTermsSettingsChanged. A kind 1 observer passes it as a Boolean to
 * ProfileHeaderViewModel.onMoreTabStateChanged. Both pass along the Resources, MergeableLiveData
 * target and Application kept in final fields.
 */
package com.mimevik.app.controller.fragment.tabmore.main;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MergeableLiveData;

import java.util.List;

public final class MoreTabMainObserver implements Observer {
    public final int kind;
    public final Resources resources;
    /**
     * Declared as the shared base type so either view model fits; onChanged casts it to the class
     * that matches kind.
     */
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MergeableLiveData target;
    public final Application application;

    /**
     * kind 0: values must be a List and are handed to MoreTabMainViewModel.onTermsSettingsChanged.
     */
    public MoreTabMainObserver(Resources resources, MoreTabMainViewModel viewModel, MergeableLiveData target, Application application) {
        kind = 0;
        this.resources = resources;
        this.viewModel = viewModel;
        this.target = target;
        this.application = application;
    }

    /**
     * Builds the kind 1 observer; its argument order differs from the kind 0 constructor, with the
     * view model first and Resources third.
     */
    public MoreTabMainObserver(ProfileHeaderViewModel viewModel, MergeableLiveData target, Resources resources, Application application) {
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
                MoreTabMainViewModel.onTermsSettingsChanged(resources, (MoreTabMainViewModel) viewModel, target, application, (List) obj);
                break;
            default:
                ProfileHeaderViewModel.onMoreTabStateChanged((ProfileHeaderViewModel) viewModel, target, resources, application, (Boolean) obj);
                break;
        }
    }
}
