/*
 * Forwards focus changes on a view to one of two view models, chosen by the selector given at
 * construction. Selector 0 sends them to the login password handler, and any other value to the
 * register email handler. In both cases the view and the focus flag are passed on unchanged.
 */
package com.mimevik.app.controller.fragment.auth.loginemail;

import android.view.View;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.auth.registeremail.AuthRegisterEmailViewModel;

public final class AuthLoginEmailFocusListener implements View.OnFocusChangeListener {

    public final int selector;
    /**
     * Must be the login view model for selector 0 and the register view model otherwise, or the
     * downcast fails.
     */
    public final LokaliseAwareAndroidViewModel viewModel;


    public AuthLoginEmailFocusListener(LokaliseAwareAndroidViewModel viewModel, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (selector) {
            default:
                AuthRegisterEmailViewModel.onEmailFocusChanged((AuthRegisterEmailViewModel) viewModel, v, hasFocus);
                break;
            case 0:
                AuthLoginEmailViewModel.onPasswordFieldFocusChanged((AuthLoginEmailViewModel) viewModel, v, hasFocus);
                break;
        }
    }
}
