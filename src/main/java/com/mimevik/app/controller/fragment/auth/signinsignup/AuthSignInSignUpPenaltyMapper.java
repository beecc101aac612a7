/*
 * Maps an observed value for one of two screens, chosen by the selector given at construction.
 * Selector 0 builds a terms model from a Boolean using Resources and the Application. Any other
 * selector asks a penalty view model for end-date text from a UserModel.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup;

import android.app.Application;
import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.model.UserModel;

public final class AuthSignInSignUpPenaltyMapper implements androidx.arch.core.util.Function {

    public final int selector;
    /**
     * Resources for selector 0, a MoreTabPenaltyViewModel for any other value.
     */
    public final Object target;
    public final Application application;

    public AuthSignInSignUpPenaltyMapper(Object target, Application application, int selector) {
        this.selector = selector;
        this.target = target;
        this.application = application;
    }

    @Override
    public Object apply(Object input) {
        switch (selector) {
            default:
                // Unlike case 0, this calls an instance method, with the user first and the
                // application second.
                return ((MoreTabPenaltyViewModel) target).getEndOnText((UserModel) input, application);
            case 0:
                return AuthEntryChoiceViewModel.createTandcModel((Resources) target, application, (Boolean) input);
        }
    }
}
