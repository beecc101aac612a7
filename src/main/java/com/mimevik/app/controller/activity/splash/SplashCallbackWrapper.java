/*
 * Adapts a Kotlin one-argument function to a Play Services ResultCallback. Each result delivered
 * to onResult is passed unchanged to the stored function, and the function's return value is
 * discarded.
 */
package com.mimevik.app.controller.activity.splash;

import kotlin.jvm.functions.Function1;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Result;

public final class SplashCallbackWrapper implements ResultCallback {
    public final Function1 classModelAction;

    public SplashCallbackWrapper(Function1 classModelAction) {
        this.classModelAction = classModelAction;
    }

    @Override
    public final void onResult(Result result) {
        int flags = SplashActivity.defaultFlag;
        this.classModelAction.invoke(result);
    }
}
