/*
 * Builds one entry-screen model from an observed Boolean, using the stored Resources and
 * Application. There is no selector.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup;

import android.app.Application;
import android.content.res.Resources;

public final class AuthSignInSignUpEntryMapper implements androidx.arch.core.util.Function {
    public final Resources resources;
    public final Application application;

    public AuthSignInSignUpEntryMapper(Application application, Resources resources) {
        this.resources = resources;
        this.application = application;
    }

    @Override
    public Object apply(Object input) {
        // Resources goes first here, though the constructor takes the application first.
        return AuthEntryChoiceViewModel.createParqModel(resources, application, (Boolean) input);
    }
}
