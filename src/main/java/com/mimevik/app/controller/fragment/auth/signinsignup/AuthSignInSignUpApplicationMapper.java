/*
 * Maps an observed value into a model or text that needs both an Application and a second object,
 * chosen by the selector given at construction. The target is cast per case, and the argument
 * order differs between the called builders.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup;

import android.app.Application;
import android.content.res.Resources;

import com.mimevik.app.controller.fragment.other.brirenex.vod.BrireNexMainVODViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.UserModel;

import java.util.Calendar;

public final class AuthSignInSignUpApplicationMapper implements androidx.arch.core.util.Function {

    public final int selector;
    /**
     * Resources for selectors 0 and 1, a HomeTabSearchResultViewModel for any other value.
     */
    public final Object target;
    public final Application application;


    public AuthSignInSignUpApplicationMapper(Object target, Application application, int selector) {
        this.selector = selector;
        this.target = target;
        this.application = application;
    }

    @Override
    public Object apply(Object input) {
        switch (selector) {
            case 1:
                return BrireNexMainVODViewModel.mapUserModel(application, (Resources) target, (UserModel) input);
            // Any selector other than 0 or 1 comes here, and the target is passed first, ahead of
            // the application.
            default:
                return HomeTabSearchResultViewModel.timeFilterText((HomeTabSearchResultViewModel) target, application, (Calendar) input);
            case 0:
                return AuthEntryChoiceViewModel.createFacebookButtonModel((Resources) target, application, (Boolean) input);
        }
    }
}
