/*
 * Volley success listener that forwards each response, cast to ApiResponse, to one of two
 * AppDataViewModel handlers chosen by the constructor's kind argument. The stored view model and
 * callback go with it.
 */
package com.mimevik.app.model.viewModel;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

import kotlin.jvm.functions.Function0;

public final class AppDataResponseListener implements Response.Listener {
    public final int kind;
    public final AppDataViewModel appData;
    public final Context context;
    public final Function0 callback;

    public AppDataResponseListener(AppDataViewModel model, Context context, Function0 callback, int kind) {
        this.kind = kind;
        this.appData = model;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object response) {
        switch (kind) {
            default:
                AppDataViewModel.handleContextResponse(appData, context, callback, (ApiResponse) response);
                break;
            case 0:
                // Kind 0 treats the stored Context as an Activity, so a kind 0 listener built with
                // a non-Activity Context throws ClassCastException here.
                AppDataViewModel.handleActivityResponse(appData, (Activity) context, callback, (ApiResponse) response);
                break;
        }
    }
}
