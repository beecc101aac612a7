/*
 * Volley success listener that hands each ApiResponse to one of two AppDataViewModel handlers,
 * chosen by the kind passed to the constructor. Kind 0 goes to handleDispatchResponse with a
 * callback. Any other kind goes to handleKeyedResponse with a string key. Both also get the stored
 * view model and Activity.
 */
package com.mimevik.app.model.viewModel;

import android.app.Activity;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

import kotlin.jvm.functions.Function0;

/**
 * The type of payload depends on kind: a Function0 for kind 0 and a String for every other kind.
 * A wrong pairing throws ClassCastException.
 */
public final class AppDataDispatchListener implements Response.Listener {
    public final int kind;
    public final Object payload;
    public final AppDataViewModel appData;
    public final Activity activity;

    public AppDataDispatchListener(AppDataViewModel model, Activity activity, Object payload, int kind) {
        this.kind = kind;
        this.appData = model;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onResponse(Object response) {
        // The response is cast to ApiResponse in both branches, so a response of another type
        // throws ClassCastException whatever the kind.
        final Activity activity = this.activity;
        final AppDataViewModel appData = this.appData;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                AppDataViewModel.handleDispatchResponse(appData, activity, (Function0) payload, (ApiResponse) response);
                break;
            default:
                AppDataViewModel.handleKeyedResponse(appData, activity, (String) payload, (ApiResponse) response);
                break;
        }
    }
}
