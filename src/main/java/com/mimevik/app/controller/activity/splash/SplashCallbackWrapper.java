package com.mimevik.app.controller.activity.splash;

import actions.ClassModelAction;

import callbacks.ResultCallback;
import callbacks.Result;

/**
 * Passes every result, unchanged, to the wrapped action.
 */
public final class SplashCallbackWrapper implements ResultCallback {
    public final ClassModelAction classModelAction;

    public SplashCallbackWrapper(ClassModelAction classModelAction) {
        this.classModelAction = classModelAction;
    }

    @Override
    public final void onResult(Result result) {
        int flags = SplashActivity.NO_FLAGS;
        this.classModelAction.invoke(result);
    }
}
