/*
 * Observes String LiveData values and forwards each one to a static ProfileHeaderViewModel
 * handler, together with the held Resources, view model, MergeableLiveData and Application. Kind 0
 * uses onPrimaryTextChanged and kind 1 uses onSecondaryTextChanged.
 */
package com.mimevik.app.model.viewModel;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MergeableLiveData;

public final class ProfileHeaderObserver implements Observer {
    public final int kind;
    public final Resources resources;
    public final ProfileHeaderViewModel headerViewModel;
    public final MergeableLiveData liveData;
    public final Application application;

    public ProfileHeaderObserver(ProfileHeaderViewModel headerViewModel, MergeableLiveData liveData, Resources resources, Application application) {
        kind = 0;
        this.headerViewModel = headerViewModel;
        this.liveData = liveData;
        this.resources = resources;
        this.application = application;
    }

    /**
     * Both constructors take the same types and differ only in parameter order. Resources first
     * selects kind 1 and the view model first selects kind 0, so swapping the order at a call site
     * quietly changes which handler runs.
     */
    public ProfileHeaderObserver(Resources resources, ProfileHeaderViewModel headerViewModel, MergeableLiveData liveData, Application application) {
        kind = 1;
        this.resources = resources;
        this.headerViewModel = headerViewModel;
        this.liveData = liveData;
        this.application = application;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                ProfileHeaderViewModel.onPrimaryTextChanged(resources, headerViewModel, liveData, application, (String) obj);
                break;
            default:
                ProfileHeaderViewModel.onSecondaryTextChanged(resources, headerViewModel, liveData, application, (String) obj);
                break;
        }
    }
}
